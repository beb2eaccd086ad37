<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tao.tld" prefix="tao" %>
<html>
<head>
<title>Rings</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/tao.js"></script>
</head>
<body>
<h3>Rings from a price on</h3>
<tao:table name="rings" model="s50ring" initial="true" registerkey="'@ringid@'" condition="price >= $minprice" rowNO="true" pageRows="10">
	<tao:tablefield fieldName="ringid" mappedName="ringid" text="Ring ID" type="checkbox"/>
	<tao:tablefield fieldName="ringname" mappedName="ringname" text="Name" href="fields.jsp?ringid=@ringid@"/>
	<tao:tablefield fieldName="singer" mappedName="singer" text="Singer"/>
	<tao:tablefield fieldName="price" mappedName="price" text="Price" cellRender="com.talletia.tao.test.TestCellRender(yuan)"/>
	<tao:tablebottom/>
</tao:table>
</body>
</html>
