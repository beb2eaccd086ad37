<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tao.tld" prefix="tao" %>
<html>
<head>
<title>Justion</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/tao.js"></script>
</head>
<body>
<h3>Justion</h3>
<tao:form name="testcase_test1" model="testbean1" bean="com.talletia.tao.test.TestBean" action="<%= request.getContextPath() + \"/save.do\" %>">
	<tao:formfield fieldName="usernumber" mappedName="usernumber" text="User number" type="text"/>
	<tao:formfield fieldName="cjustion" mappedName="cjustion" text="Justion" type="text"/>
	<tao:formfield fieldName="justions" mappedName="justions" text="Justions" type="number"/>
</tao:form>
<tao:table name="colorring_testcase_test" model="s50ring" pageRows="10">
	<tao:tablefield fieldName="ringid" mappedName="ringid" text="Ring ID"/>
	<tao:tablefield fieldName="ringname" mappedName="ringname" text="Name"/>
	<tao:tablefield fieldName="singer" mappedName="singer" text="Singer"/>
	<tao:tablefield fieldName="price" mappedName="price" text="Price"/>
</tao:table>
</body>
</html>
