<?xml version="1.0" encoding="UTF-8"?>
<%@ page contentType="text/vnd.wap.wml; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tao.tld" prefix="tao" %>
<!DOCTYPE wml PUBLIC "-//WAPFORUM//DTD WML 1.1//EN" "http://www.wapforum.org/DTD/wml_1.1.xml">
<wml>
<card id="ring" title="Ring">
<tao:wmlform name="wap_ringform" model="s50ring" url="<%= request.getContextPath() + \"/ring/read.do\" %>" urlName="Send">
	<tao:wmlformfield fieldName="ringname" mappedName="ringname" text="Name" type="text" maxLength="200"/>
	<tao:wmlformfield fieldName="pwd" mappedName="pwd" text="Password" type="password"/>
	<tao:wmlformfield fieldName="singer" mappedName="singer" text="Singer" type="select" datasource="singers(0, 1)"/>
</tao:wmlform>
<tao:wmlform name="wap_ring" model="s50ring" url="<%= request.getContextPath() + \"/ring/read.do\" %>" urlName="Find">
	<tao:wmltext fieldName="ringname" mappedName="ringname" text="Name" type="text" visible="true"/>
	<tao:wmlselect fieldName="ringid" mappedName="ringid" text="Ring" dataSource="rings(ringid,ringname)@price >= 400" visible="true"/>
</tao:wmlform>
</card>
</wml>
