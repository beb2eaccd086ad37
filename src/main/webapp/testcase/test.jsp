<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tao.tld" prefix="tao" %>
<html>
<head>
<title>Justions</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/tao.js"></script>
</head>
<body>
<h3>The justions read by TestDomainManager</h3>
<tao:table name="colorring_testcase_test3" model="testbean1" rowNO="true" pageRows="10">
	<tao:tablefield fieldName="usernumber" mappedName="usernumber" text="User number"/>
	<tao:tablefield fieldName="cjustion" mappedName="cjustion" text="Justion"/>
	<tao:tablefield fieldName="justions" mappedName="justions" text="Justions"/>
</tao:table>
</body>
</html>
