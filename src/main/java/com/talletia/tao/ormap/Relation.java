/*
 * Describes a relation between two objects as a SQL-like condition, plus optional agent tables, a
 * cascade mode and read-only and outer flags. parse runs on construction and on every condition
 * change. It collects the relates object's columns named in the condition, and it pairs columns
 * from equality terms that link the two objects, whichever side each is written on.
 */
package com.talletia.tao.ormap;

import com.talletia.tao.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 关系对象
 */
public class Relation {
	
	private String relatesObj;//关系对象之一
	
	private String relatedObj;//关系对象之二

	private String agentObj;//关系代理对象。即关系对象和本关系对象可能不是直接外键关系，而是通过多表关联得到。

	private String condition;//关系条件
	
	private boolean outer=false;
	
	/**
	 * Empty means restrict; "cascade" and "expand" select the other modes.
	 */
	private String cascade="";//级联方法
	
	private boolean readonly = true;//是否只读
	
	/**
	 * 
	 * 构造器
	 *
	 * @param relatesObjName--关系对象一名称
	 * @param relatedObjectName--关系对象二名称
	 * @param agent--关联代理对象名称
	 * @param condition--关联条件
	 */
	public Relation(String relatesObjName, String relatedObjectName, String agent,String condition) {
		super();
		this.relatesObj = relatesObjName;
		this.relatedObj = relatedObjectName;
		this.agentObj = agent;
		this.condition = condition;
		// Field initialisers run before this body, so parse can already use items and
		// _allRelationItems.
		this.parse();
	}
	
	public void setOuter(boolean outer){
		this.outer = outer;
	}
	
	public boolean isOuter(){
		return this.outer;
	}
	
	/**
	 * 设置级联方法
	 *
	 * @param cascade
	 */
	public void setCascade(String cascade){
		this.cascade = cascade;
	}
	
	/**
	 * 设置是否只读
	 *
	 * @param readonly
	 */
	public void setReadonly(boolean readonly){
		this.readonly = readonly;
	}
	
	public boolean isCascade(){
		return StringUtil.compare("cascade", cascade);
	}
	
	public boolean isExpand(){
		return StringUtil.compare("expand", cascade);
	}
	
	public boolean isRestrict(){
		if (StringUtil.isEmpty(cascade)){
			return true;
		}
		return StringUtil.compare("restrict", cascade);
	}
	
	public boolean isReadonly(){
		return this.readonly;
	}
	
	public void setAgentObject(String agent){
		this.agentObj = agent;
	}
	
	public void setRelationCondition(String cond){
		this.condition = cond;
		this.parse();
	}

	public String getRelatedObjectName() {
		return relatedObj;
	}
	
	public String getAgentObject(){
		return this.agentObj;
	}
	
	public String getRelationCondition(){
		return condition;
	}
	
	/**
	 * Columns of relatesObj in order of appearance in the condition, duplicates kept.
	 */
	private List _allRelationItems = new ArrayList();
	
	public String[] getAllMainRelationItems(){
		return (String[])_allRelationItems.toArray(new String[0]);
	}
	
	private List _allRelatedItems = new ArrayList(); 

	 
	/**
	 * 
	 *返回主动 关联 关系的字段，用于关联查询，不作为有效存储信息
	 *
	 * @return
	 */
	public String[] getRelatesItem(){
		return (String[])items.keySet().toArray(new String[0]);
	}
	
	/**
	 * 
	 * 获得 某个主动字段关联的 字段的 名字
	 *
	 * @param relatesItem
	 * @return
	 */
	public String getRelatedItem(String relatesItem){
		return (String)items.get(relatesItem);
	}


    /**
     * Relates column to related column, rebuilt by each parse.
     */
    private Map items = new HashMap();
//	分解relatesItem
	public void parse()
	{
		// Old results are cleared first; condition must be non-null because it is split directly.
		this.items.clear();
		_allRelationItems.clear();
		String str=condition;

	    // This local list shadows the items field, which is reached through this.items below.
	    List items = new ArrayList();//存储分解出来的查询条件~
	    
	    // For "Card.id>=Acct.cardId" the tokens are "Card.id", "" and "Acct.cardId"; empty tokens
	    // are skipped, so with relatesObj Card the list gets "id".
	    Pattern p =  Pattern.compile("\\s|>|<|>=|<=|=",Pattern.CASE_INSENSITIVE); 
        String[] oo = p.split(str); 
	    if(oo!=null&&oo.length>0){
	    	for(int i=0;i<oo.length;i++){
	    		if(StringUtil.isEmpty(oo[i])){
	    			continue;
	    		}
	    		String[] splited = StringUtil.split(oo[i],".");
	    		if(splited.length!=2){
	    			continue;
	    		}
	    		if(StringUtil.compare(this.relatesObj, splited[0])){
	    			_allRelationItems.add(splited[1]);
	    		}
	    	}
	    }
	    
	   // Terms split on and/or in any case, and count only with one "=" and Object.column on both
	   // sides. With relatesObj Card and relatedObj Acct, "Card.id=Acct.cardId" and
	   // "Acct.cardId=Card.id" both map id to cardId.
	   String[] temp1 =condition.split("(?i)\\s+and\\s+");
       for(int i=0;i<temp1.length;i++){
    	   String[] list = temp1[i].split("(?i)\\s+or\\s+");
    	   for(int j=0;j<list.length;j++){
    		   items.add(list[j]);
    	   }
    	   
       }
 
    for(int i=0;i<items.size();i++){
         String item =(String)items.get(i);
          String[] relates = StringUtil.split(item, "=");
          if(relates.length!=2){
        	  continue;
          }
          String[] lefts = StringUtil.split(relates[0], ".");
          String[] rights = StringUtil.split(relates[1], ".");
          if(lefts.length!=2||rights.length!=2){
        	  continue;
          }
          if(StringUtil.compare(lefts[0], this.relatesObj)&&StringUtil.compare(rights[0], this.relatedObj)){
        	  this.items.put(lefts[1].trim(), rights[1].trim());
          }else if(StringUtil.compare(lefts[0], this.relatedObj)&&StringUtil.compare(rights[0], this.relatesObj)){
        	  this.items.put(rights[1].trim(), lefts[1].trim());
          }

    	}
    }

    public static void main(String[] args) {
    	
    	String str = "@fff@sadfa@as$df@\u4e2d\u534e";
    	Pattern p =  Pattern.compile("@[a-zA-Z0-9_$]+@", Pattern.CASE_INSENSITIVE); 
        p.split(str); 
        Matcher m = p.matcher(str);
        while (m.find()){
        	System.out.println(m.group());
        }
    	System.out.println(str);
	}
}
