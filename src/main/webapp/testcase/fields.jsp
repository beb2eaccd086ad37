<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tao.tld" prefix="tao" %>
<html>
<head>
<title>Ring</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/tao.js"></script>
</head>
<body>
<h3>The ring asked for</h3>
<tao:form name="ringform" model="s50ring" initial="true" condition="ringid = '$ringid'" action="<%= request.getContextPath() + \"/ring/update.do\" %>">
	<tao:formfield fieldName="ringid" mappedName="ringid" text="Ring ID" type="text" ispk="true"/>
	<tao:formfield fieldName="ringname" mappedName="ringname" text="Name" type="textarea"/>
	<tao:formfield fieldName="singer" mappedName="singer" text="Singer" type="select" datasource="singers(0, 1)"/>
	<tao:formfield fieldName="price" mappedName="price" text="Price" type="number"/>
	<tao:formfield fieldName="uploaddate" mappedName="uploaddate" text="Uploaded" type="date"/>
	<tao:formfield fieldName="validtime" mappedName="validtime" text="Valid from" type="time"/>
	<tao:formfield fieldName="mail" mappedName="mail" text="Mail" type="mail"/>
	<tao:formfield fieldName="pwd" mappedName="pwd" text="Password" type="password"/>
	<tao:formfield fieldName="recommend" mappedName="recommend" text="Recommended" type="checkbox" value="1"/>
</tao:form>
<tao:form name="ringchoice" model="s50ring">
	<tao:selectfield fieldName="ringid" mappedName="ringid" text="Dear rings" visible="true" datasource="rings(ringid,ringname)@price >= 400"/>
	<tao:textfield fieldName="price" mappedName="price" text="Price" type="float" visible="true"/>
	<tao:textarea fieldName="ringname" mappedName="ringname" text="Name" visible="true"/>
	<tao:checkbox fieldName="recommend" mappedName="recommend" text="Recommended" value="1"/>
	<tao:timerfield fieldName="validtime" mappedName="validtime" text="Valid from" visible="true"/>
	<tao:textfield fieldName="singer" mappedName="singer" text="Singer" visible="true"/>
	<tao:hiddenfield fieldName="mail" mappedName="mail" value="ognl:$request.getParameter('mail')"/>
</tao:form>
</body>
</html>
