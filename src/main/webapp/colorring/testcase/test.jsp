<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tao.tld" prefix="tao" %>
<html>
<head>
<title>Rings</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/tao.js"></script>
</head>
<body>
<h3>The ring read by TestAction</h3>
<tao:table name="colorring_testcase_test" model="s50ring" rowNO="true" pageRows="10">
	<tao:tablefield fieldName="ringid" mappedName="ringid" text="Ring ID"/>
	<tao:tablefield fieldName="ringname" mappedName="ringname" text="Name"/>
	<tao:tablefield fieldName="singer" mappedName="singer" text="Singer"/>
	<tao:tablefield fieldName="price" mappedName="price" text="Price"/>
</tao:table>
</body>
</html>
