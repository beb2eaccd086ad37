/*
 * Keeps the last three request URLs, each with its query string, and hands back the most recent
 * one.
 */
package com.talletia.tao.util;

import java.util.LinkedList;

import javax.servlet.http.HttpServletRequest;

public class URLStack {

    private LinkedList list ;

    public URLStack() {
        list = new LinkedList();
    }

    /**
     * Records the request URL with its query string, keeping only the last three.
     */
    public void push(HttpServletRequest request){
        if(StringUtil.contains(request.getRequestURI(), "index.jsp")) return;
        String param = JspUtil.buildURLQueryString(request.getParameterMap());
        String url = new StringBuffer().append(request.getRequestURI()).append(param).toString();
        // Dropping the oldest entry first keeps at most three, so a fourth push removes the first
        // URL stored.
        if(list.size() >= 3){
            list.removeFirst();
        }
        list.add(url);
    }

    public String popup(int seq){
        // Returns the most recently pushed URL without removing it, or an empty string when none
        // is stored.
        if(list.size()>0) return list.getLast().toString();
        else return "";
    }
}
