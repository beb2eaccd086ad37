<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tao.tld" prefix="tao" %>
<% session.setAttribute("operator", "admin"); %>
<html>
<head>
<title>OGNL texts</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/tao.js"></script>
</head>
<body>
<tao:form name="ognl_form" model="testbean1">
	<tao:formfield fieldName="usernumber" mappedName="usernumber" type="text" text="ognl:Number asked: {$request.getParameter('usernumber')}"/>
	<tao:formfield fieldName="cjustion" mappedName="cjustion" type="text" text="ognl:Operator {$session.getAttribute('operator')} of @SERVICE@"/>
	<tao:formfield fieldName="justions" mappedName="justions" type="number" text="ognl:@StringUtil@isEmpty($request.getParameter('none'))"/>
</tao:form>
</body>
</html>
