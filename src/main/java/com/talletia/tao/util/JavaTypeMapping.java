/*
 * Keeps a registry of the sixteen exact names for Java's eight primitive types and their
 * one-dimensional arrays, and uses it to convert values and to build Java source text. The static
 * blocks fill the map once at class load, and the public methods other than
 * genStringTypetoObjectString ask isOriginType before branching on the exact name. genObjectType
 * works on live values, turning a String or String[] into the matching wrapper or wrapper array.
 * The other gen methods return text only: boxing result into $rtnObj, assigning a parameter
 * through $temppara, declaring a default result, unboxing a return value, or parsing a $2 string
 * into result.
 */
package com.talletia.tao.util;

import java.util.HashMap;
import java.util.Map;

/**
 * <li> 类名称 : com.talletia.tao.util.JavaTypeMapping
 * <li> 类说明 : 基本类型
 */
@SuppressWarnings("unchecked")
public class JavaTypeMapping {
    /**
     * Maps each registered type name to its Class. Only recordType writes to it, during class
     * initialisation, and the shown lookups use only its keys through containsKey.
     */
    private static Map _typeMap = new HashMap();
    private static int counter = 0;
	static {
		// Each static block registers one scalar name and its array name. The blocks run in
		// textual order at class load, before any static method can run, so isOriginType sees all
		// sixteen names on first use.
		recordType("boolean", boolean.class);
		recordType("boolean[]", boolean[].class);
	}
	static  {
		recordType("short", short.class);
		recordType("short[]", short[].class);
	}
	static  {
		recordType("int", int.class);
		recordType("int[]", int[].class);
	}
	static  {
		recordType("long", long.class);
		recordType("long[]", long[].class);
	}
	static  {
		recordType("float", float.class);
		recordType("float[]", float[].class);
	}
	static  {
		recordType("double", double.class);
		recordType("double[]", double[].class);
	}
	static  {
		recordType("char", char.class);
		recordType("char[]", char[].class);
	}
	static  {
		recordType("byte", byte.class);
		recordType("byte[]", byte[].class);
	}
    /**
     * A second put with the same name would replace the earlier Class. Each name here is
     * registered once.
     */
    private static void recordType(String _name, Class _t) {
        _typeMap.put(_name, _t);
    }
    /**
     * True only for the sixteen spellings registered above. "int []" (with a space), "Integer" and
     * "java.lang.Integer" return false. A null name also returns false because the map holds no
     * null key.
     */
    public static boolean isOriginType(String name){
        return _typeMap.containsKey(name);
    }
    /**
     * For a scalar primitive name, param must be a String, and for an array name a String[].
     * Anything else throws ClassCastException. Bad numeric text throws NumberFormatException. new
     * Boolean(String) does not throw and gives true only for "true" in any case. Example:
     * ("int[]", {"3","-7"}) returns Integer[]{3,-7}, and ("java.lang.String", x) returns x
     * unchanged.
     */
    public static Object genObjectType(String name,Object param){
        if(!isOriginType(name))return param;
        
        if("boolean".equals(name)){
            return (new Boolean((String)param));
        }else if("boolean[]".equals(name)){
            // The wrapper array has the input's length, so an empty String[] gives an empty
            // Boolean[]. A null element gives false, because Boolean(String) treats null as not
            // "true".
            String[] para2 = (String[])param;
            Boolean[] result = new Boolean[para2.length];
            for(int m=0;m<result.length;m++) result[m] = new Boolean(para2[m]);
            return result;
        }else if("short".equals(name)){
            return new Short((String)param);
        }else if("short[]".equals(name)){
            String[] para2 = (String[])param;
            Short[] result = new Short[para2.length];
            for(int m=0;m<result.length;m++) result[m] = new Short(para2[m]);
            return result;
        }else if("int".equals(name)){
            return new Integer((String)param);
        }else if("int[]".equals(name)){
            String[] para2 = (String[])param;
            Integer[] result = new Integer[para2.length];
            for(int m=0;m<result.length;m++)  result[m] = new Integer(para2[m]);
            return result;
        }else if("long".equals(name)){
            return new Long((String)param);
        }else if("long[]".equals(name)){
            String[] para2 = (String[])param;
            Long[] result = new Long[para2.length];
            for(int m=0;m<result.length;m++) result[m] = new Long(para2[m]);
            return result;
        }else if("float".equals(name)){
            return new Float((String)param);
        }else if("float[]".equals(name)){
            String[] para2 = (String[])param;
            Float[] result = new Float[para2.length];
            for(int m=0;m<result.length;m++)  result[m] = new Float(para2[m]);
            return result;
        }else if("double".equals(name)){
            return new Double((String)param);
        }else if("double[]".equals(name)){
            String[] para2 = (String[])param;
            Double[] result = new Double[para2.length];
            for(int m=0;m<result.length;m++) result[m] = new Double(para2[m]);
            return result;
        }else if("char".equals(name)){
            // Only the first character is kept, so "xyz" gives 'x'. An empty string throws
            // StringIndexOutOfBoundsException.
            return new Character(((String)param).charAt(0));
        }else if("char[]".equals(name)){
            String[] para2 = (String[])param;
            Character[] result = new Character[para2.length];
            for(int m=0;m<result.length;m++) result[m] = new Character(para2[m].charAt(0));
            return result;
        }else if("byte".equals(name)){
            return new Byte((String)param);
        }else if("byte[]".equals(name)){
            String[] para2 = (String[])param;
            Byte[] result = new Byte[para2.length];
            for(int m=0;m<result.length;m++) result[m] = new Byte(para2[m]);
            return result;
        }
        
        // Reached only if a registered name had no branch above. With the sixteen current names,
        // every primitive name returns earlier.
        return param;
    }
    /**
     * Emits statements that box a local named result into a wrapper local named $rtnObj. The text
     * assumes result is already declared with that primitive type, as genObjectTypeInitialString
     * declares it. Non-primitive names give "", which adds nothing when concatenated. Example:
     * "long" gives "Long $rtnObj = new Long(result);\n".
     */
    public static String genObjectTypeString(String name){
        if(!isOriginType(name))return "";
        
        if("boolean".equals(name)){
            return "Boolean $rtnObj = new Boolean(result);\n";
        }else if("boolean[]".equals(name)){
            // A primitive array cannot be cast to a wrapper array, so the emitted code copies
            // element by element into a new array of result.length. The emitted loop declares m,
            // so the surrounding generated code must not already have a local m in scope.
            StringBuffer sb = new StringBuffer("Boolean[] $rtnObj = new Boolean[result.length];\n");
            sb.append("for(int m=0;m<result.length;m++){\n");
            sb.append(" $rtnObj[m] = new Boolean(result[m]);\n");
            sb.append("}\n");
            return sb.toString();
        }else if("short".equals(name)){
            return "Short $rtnObj = new Short(result);\n";
        }else if("short[]".equals(name)){
            StringBuffer sb = new StringBuffer("Short[] $rtnObj = new Short[result.length];\n");
            sb.append("for(int m=0;m<result.length;m++){\n");
            sb.append(" $rtnObj[m] = new Short(result[m]);\n");
            sb.append("}\n");
            return sb.toString();
        }else if("int".equals(name)){
            return "Integer $rtnObj = new Integer(result);\n";
        }else if("int[]".equals(name)){
            StringBuffer sb = new StringBuffer("Integer[] $rtnObj = new Integer[result.length];\n");
            sb.append("for(int m=0;m<result.length;m++){\n");
            sb.append(" $rtnObj[m] = new Integer(result[m]);\n");
            sb.append("}\n");
            return sb.toString();
        }else if("long".equals(name)){
            return "Long $rtnObj = new Long(result);\n";
        }else if("long[]".equals(name)){
            StringBuffer sb = new StringBuffer("Long[] $rtnObj = new Long[result.length];\n");
            sb.append("for(int m=0;m<result.length;m++){\n");
            sb.append(" $rtnObj[m] = new Long(result[m]);\n");
            sb.append("}\n");
            return sb.toString();
        }else if("float".equals(name)){
            return "Float $rtnObj = new Float(result);\n";
        }else if("float[]".equals(name)){
            StringBuffer sb = new StringBuffer("Float[] $rtnObj = new Float[result.length];\n");
            sb.append("for(int m=0;m<result.length;m++){\n");
            sb.append(" $rtnObj[m] = new Float(result[m]);\n");
            sb.append("}\n");
            return sb.toString();
        }else if("double".equals(name)){
            return "Double $rtnObj = new Double(result);\n"; 
        }else if("double[]".equals(name)){
            StringBuffer sb = new StringBuffer("Double[] $rtnObj = new Double[result.length];\n");
            sb.append("for(int m=0;m<result.length;m++){\n");
            sb.append(" $rtnObj[m] = new Double(result[m]);\n");
            sb.append("}\n");
            return sb.toString();
        }else if("char".equals(name)){
            return "Character $rtnObj = new Character(result);\n"; 
        }else if("char[]".equals(name)){
            StringBuffer sb = new StringBuffer("Character[] $rtnObj = new Character[result.length];\n");
            sb.append("for(int m=0;m<result.length;m++){\n");
            sb.append(" $rtnObj[m] = new Character(result[m]);\n");
            sb.append("}\n");
            return sb.toString();
        }else if("byte".equals(name)){
            return "Byte $rtnObj = new Byte(result);\n";
        }else if("byte[]".equals(name)){
            StringBuffer sb = new StringBuffer("Byte[] $rtnObj = new Byte[result.length];\n");
            sb.append("for(int m=0;m<result.length;m++){\n");
            sb.append(" $rtnObj[m] = new Byte(result[m]);\n");
            sb.append("}\n");
            return sb.toString();
        }
        
        return "";
    }
    /**
     * Emits an assignment of the expression para into var, boxing it when name is primitive.
     * Non-primitive names give "var=para;" with no trailing newline. Example: ("int","x","p")
     * gives "x= new Integer(p);\n". ("byte[]","x","p") gives a loop filling Byte[] $temppara from
     * p, then "x=$temppara;".
     */
    public static String genParameterTypeString(String name,String var,String para){
        // This check makes the final else below unreachable for the registered names. Both paths
        // produce the same plain assignment text.
        if(!isOriginType(name)){
            return var + "=" + para+";";
        }
        
        if("boolean".equals(name)){
            return var+" = new Boolean(" + para+");\n";
        }else if("boolean[]".equals(name)){
            // The closing brace here has no newline, so "var=$temppara;" follows on the same line.
            // It is still valid Java and only differs in layout from the other array branches.
            StringBuffer sb = new StringBuffer("Boolean[] $temppara = new Boolean["+para+".length];\n");
            sb.append("for(int m=0;m<"+para+".length;m++){\n");
            sb.append("$temppara[m] = new Boolean("+para+"[m]);\n");
            sb.append("}");
            // $temppara is declared inside the returned text. Two array assignments emitted into
            // the same scope would declare it twice, so each needs its own block.
            sb.append(var+"=$temppara;");
            return sb.toString();
        }else if("short".equals(name)){
            return var+" = new Short("+para+");\n";
        }else if("short[]".equals(name)){
            // The leading space before Short[] only affects layout. The statements are the same as
            // in the other array branches.
            StringBuffer sb = new StringBuffer(" Short[] $temppara = new Short["+para+".length];\n");
            sb.append("for(int m=0;m<"+para+".length;m++){\n");
            sb.append("$temppara[m]  = new Short("+para+"[m]);\n");
            sb.append("}\n");
            sb.append(var+"=$temppara;");
            return sb.toString();
        }else if("int".equals(name)){
            return var+"= new Integer("+para+");\n"; 
        }else if("int[]".equals(name)){
            StringBuffer sb = new StringBuffer("Integer[] $temppara = new Integer["+para+".length];\n");
            sb.append("for(int m=0;m<"+para+".length;m++){\n");
            sb.append("$temppara[m] = new Integer("+para+"[m]);\n");
            sb.append("}\n");
            sb.append(var+"=$temppara;");
            return sb.toString(); 
        }else if("long".equals(name)){
            return var+" = new Long("+para+");\n"; 
        }else if("long[]".equals(name)){
            StringBuffer sb = new StringBuffer(" Long[] $temppara = new Long["+para+".length];\n");
            sb.append("for(int m=0;m<"+para+".length;m++){\n");
            sb.append("$temppara[m] = new Long("+para+"[m]);\n");
            sb.append("}\n");
            sb.append(var+"=$temppara;");
            return sb.toString();
        }else if("float".equals(name)){
            return var+"= new Float("+para+");\n";
        }else if("float[]".equals(name)){
            StringBuffer sb = new StringBuffer("Float[] $temppara= new Float["+para+".length];\n");
            sb.append("for(int m=0;m<"+para+".length;m++){\n");
            sb.append("$temppara[m] = new Float("+para+"[m]);\n");
            sb.append("}\n");
            sb.append(var+"=$temppara;");
            return sb.toString();
        }else if("double".equals(name)){
            return var+"= new Double("+para+");\n"; 
        }else if("double[]".equals(name)){
            StringBuffer sb = new StringBuffer("Double[] $temppara= new Double["+para+".length];\n");
            sb.append("for(int m=0;m<"+para+".length;m++){\n");
            sb.append("$temppara[m] = new Double("+para+"[m]);\n");
            sb.append("}\n");
            sb.append(var+"=$temppara;");
            return sb.toString();
        }else if("char".equals(name)){
            return var+"= new Character("+para+");\n"; 
        }else if("char[]".equals(name)){
            StringBuffer sb = new StringBuffer("Character[] $temppara= new Character["+para+".length];\n");
            sb.append("for(int m=0;m<"+para+".length;m++){\n");
            sb.append("$temppara[m] = new Character("+para+"[m]);\n");
            sb.append("}\n");
            sb.append(var+"=$temppara;");
            return sb.toString();
        }else if("byte".equals(name)){
            return var+"= new Byte("+para+");\n";
        }else if("byte[]".equals(name)){
            StringBuffer sb = new StringBuffer("Byte[] $temppara= new Byte["+para+".length];\n");
            sb.append("for(int m=0;m<"+para+".length;m++){\n");
            sb.append("$temppara[m] = new Byte("+para+"[m]);\n");
            sb.append("}\n");
            sb.append(var+"=$temppara;");
            return sb.toString();
        }else
            return var+"="+para+";";
    }
    /**
     * Declares a local named result of the given type with a default value. Scalars get 0, 0L, 0f,
     * false or (char)0. Primitive arrays get a zero-length array, and every other name gets null.
     * Example: "float" gives "float  result = 0f;\n", and "java.lang.String" gives
     * "java.lang.String  result = null;\n". The name is echoed as the declared type, so it must be
     * valid Java type text.
     */
    public static String genObjectTypeInitialString(String name){
        if(!isOriginType(name)) return name+"  result = null;\n";
        
        if("boolean".equals(name)){
            return name+"  result = false;\n";
        }else if("boolean[]".equals(name)){
            StringBuffer sb = new StringBuffer(name+"  result = new boolean[0];\n");
            return sb.toString();
        }else if("short".equals(name)){
            return name+"  result = 0;\n";
        }else if("short[]".equals(name)){
            StringBuffer sb = new StringBuffer(name+"  result = new short[0];\n");
            return sb.toString();
        }else if("int".equals(name)){
            return name+"  result = 0;\n";
        }else if("int[]".equals(name)){
            StringBuffer sb = new StringBuffer(name+"  result = new int[0];\n");
            return sb.toString();
        }else if("long".equals(name)){
            return name+"  result = 0L;\n"; 
        }else if("long[]".equals(name)){
            StringBuffer sb = new StringBuffer(name+"  result = new long[0];\n");
            return sb.toString();
        }else if("float".equals(name)){
            return name+"  result = 0f;\n"; 
        }else if("float[]".equals(name)){
            StringBuffer sb = new StringBuffer(name+"  result = new float[0];\n");
            return sb.toString();
        }else if("double".equals(name)){
            // The int literal 0 widens to double in the generated declaration, so no suffix is
            // needed.
            return name+"  result = 0;\n"; 
        }else if("double[]".equals(name)){
            StringBuffer sb = new StringBuffer(name+"  result = new double[0];\n");
            return sb.toString(); 
        }else if("char".equals(name)){
            return name+"  result = (char)0;\n";
        }else if("char[]".equals(name)){
            StringBuffer sb = new StringBuffer(name+"  result = new char[0];\n");
            return sb.toString();
        }else if("byte".equals(name)){
            return name+"  result = 0;\n";
        }else if("byte[]".equals(name)){
            StringBuffer sb = new StringBuffer(name+"  result = new byte[0];\n");
            return sb.toString();
        }else{
            return  name+"  result = null;\n";
        }
        
    }
    /**
     * Emits an expression that turns the Object expression para into the named type. Scalar names
     * are cast to their wrapper and unboxed with xxxValue(). Primitive arrays reach the final else
     * and get a plain cast, for example ("int[]","o") gives "(int[])o;\n". The text has no leading
     * keyword, so it becomes a full statement only once something such as return is put in front.
     */
    public static String genObjectTypeReturnString(String name,String para){
        if(!isOriginType(name))return "("+name+")"+ para+";\n";
        
        if("boolean".equals(name)){
            // Example: ("boolean","o") gives "((Boolean)o).booleanValue();\n". If o is not a
            // Boolean, the generated code throws ClassCastException at run time.
            return "((Boolean)"+para+").booleanValue();\n";
        }else if("short".equals(name)){
            return "((Short)"+para+").shortValue();\n";
        }else if("int".equals(name)){
            return "((Integer)"+para+").intValue();\n";
        }else if("long".equals(name)){
            return "((Long)"+para+").longValue();\n";
        }else if("float".equals(name)){
            return "((Float)"+para+").floatValue();\n";
        }else if("double".equals(name)){
            return "((Double)"+para+").doubleValue();\n";
        }else if("char".equals(name)){
            return "((Character)"+para+").charValue();\n";
        }else if("byte".equals(name)){
            return "((Byte)"+para+").byteValue();\n";
        }else
            return "("+name+")"+ para+";\n";
    }
    /**
     * Emits code that declares result with a default, then parses the String $2 into it when
     * StringUtil.isEmpty reports it non-empty. Unlike the other methods it ignores the map and
     * also handles wrapper, date and big-number names. Arrays and unlisted names get only the null
     * declaration. Example: "int" gives "int  result = 0;\n" followed by the guarded
     * Integer.parseInt($2).
     */
    public static String genStringTypetoObjectString(String name){
        StringBuffer sb = new StringBuffer();
        if("boolean".equals(name)){
             sb.append(name+"  result = false;\n");
             // The if and its assignment are appended with no brace, so the assignment is the if's
             // only statement. Text that is non-empty but unparsable makes the generated code
             // throw NumberFormatException.
             sb.append("if(!com.talletia.tao.util.StringUtil.isEmpty($2))");
             sb.append("  result = Boolean.valueOf($2).booleanValue();");
        }else if("short".equals(name)){
             sb.append(name+"  result = 0;\n");
             sb.append("if(!com.talletia.tao.util.StringUtil.isEmpty($2))");
             sb.append("  result = Short.parseShort($2);");
        }else if("int".equals(name)){
             sb.append(name+"  result = 0;\n");
             sb.append("if(!com.talletia.tao.util.StringUtil.isEmpty($2))");
             sb.append("  result = Integer.parseInt($2);");
        }else if("long".equals(name)){
             sb.append(name+"  result = 0L;\n");
             sb.append("if(!com.talletia.tao.util.StringUtil.isEmpty($2))");
             sb.append("  result = Long.parseLong($2);");
        }else if("float".equals(name)){
             sb.append(name+"  result = 0f;\n");
             sb.append("if(!com.talletia.tao.util.StringUtil.isEmpty($2))");
             sb.append("  result = Float.parseFloat($2);");
        }else if("double".equals(name)){
             sb.append(name+"  result = 0;\n");
             sb.append("if(!com.talletia.tao.util.StringUtil.isEmpty($2))");
             sb.append("  result = Double.parseDouble($2);");
        }else if("char".equals(name)){
             sb.append(name+"  result = (char)0;\n");
             sb.append("if(!com.talletia.tao.util.StringUtil.isEmpty($2))");
             // As in genObjectType, only the first character of $2 is kept.
             sb.append("  result = $2.charAt(0);");
        }else if("byte".equals(name)){
             sb.append(name+"  result = 0;\n");
             sb.append("if(!com.talletia.tao.util.StringUtil.isEmpty($2))");
             sb.append("  result = Byte.parseByte($2);");
        } else if("java.lang.Boolean".equals(name)){
             sb.append(name+"  result = null;\n");
             sb.append("if(!com.talletia.tao.util.StringUtil.isEmpty($2))");
             sb.append(" result = new Boolean($2);");
        }else if("java.lang.Short".equals(name)){
             sb.append(name+"  result = null;\n");
             sb.append("if(!com.talletia.tao.util.StringUtil.isEmpty($2))");
             sb.append(" result = new Short($2);");
        }else if("java.lang.Integer".equals(name)){
             sb.append(name+"  result = null;\n");
             sb.append("if(!com.talletia.tao.util.StringUtil.isEmpty($2))");
             sb.append(" result = new Integer($2);");
        }else if("java.lang.Long".equals(name)){
             sb.append(name+"  result = null;\n");
             sb.append("if(!com.talletia.tao.util.StringUtil.isEmpty($2))");
             sb.append(" result = new Long($2);");
        }else if("java.lang.Float".equals(name)){
             sb.append(name+"  result = null;\n");
             sb.append("if(!com.talletia.tao.util.StringUtil.isEmpty($2))");
             sb.append(" result = new Float($2);");
        }else if("java.lang.Double".equals(name)){
             sb.append(name+"  result = null;\n");
             sb.append("if(!com.talletia.tao.util.StringUtil.isEmpty($2))");
             sb.append(" result = new Double($2);");
        }else if("java.lang.Character".equals(name)){
             sb.append(name+"  result = null;\n");
             sb.append("if(!com.talletia.tao.util.StringUtil.isEmpty($2))");
             sb.append(" result = new Character($2.charAt(0));");
        }else if("java.lang.Byte".equals(name)){
             sb.append(name+"  result = null;\n");
             sb.append("if(!com.talletia.tao.util.StringUtil.isEmpty($2))");
             sb.append(" result = new Byte($2);");
        }else if("java.util.Date".equals(name)){
            // Empty input yields the current time. Non-empty input goes through the
            // java.util.Date(String) constructor, which throws IllegalArgumentException for text
            // it cannot parse.
            sb.append(name+"  result = new java.util.Date();\n");
            sb.append("if(!com.talletia.tao.util.StringUtil.isEmpty($2))");
            sb.append(" result = new java.util.Date($2);");
       }else if("java.sql.Date".equals(name)){
            // java.sql.Date, Time and Timestamp have no String constructor for this. The text is
            // parsed by java.util.Date and its millisecond value passed on, and empty input yields
            // the current instant.
            sb.append(name+"  result = new java.sql.Date(new java.util.Date().getTime());\n");
            sb.append("if(!com.talletia.tao.util.StringUtil.isEmpty($2))");
            sb.append(" result = new java.sql.Date(new java.util.Date($2).getTime());");
       }else if("java.math.BigInteger".equals(name)){
            // BigInteger and BigDecimal default to zero, built from the string "0", and non-empty
            // input is parsed by their String constructors.
            sb.append(name+"  result = new java.math.BigInteger(\"0\");\n");
            sb.append("if(!com.talletia.tao.util.StringUtil.isEmpty($2))");
            sb.append(" result = new java.math.BigInteger($2);");
       }else if("java.math.BigDecimal".equals(name)){
            sb.append(name+"  result = new java.math.BigDecimal(\"0\");\n");
            sb.append("if(!com.talletia.tao.util.StringUtil.isEmpty($2))");
            sb.append(" result = new java.math.BigDecimal($2);");
       }else if("java.sql.Time".equals(name)){
            sb.append(name+"  result = new java.sql.Time(new java.util.Date().getTime());\n");
            sb.append("if(!com.talletia.tao.util.StringUtil.isEmpty($2))");
            sb.append(" result = new java.sql.Time(new java.util.Date($2).getTime());");
       }else if("java.sql.Timestamp".equals(name)){
            sb.append(name+"  result = new java.sql.Timestamp(new java.util.Date().getTime());\n");
            sb.append("if(!com.talletia.tao.util.StringUtil.isEmpty($2))");
            sb.append(" result = new java.sql.Timestamp(new java.util.Date($2).getTime());");
       }else
             sb.append(name+"  result = null;\n");
        
        // For listed names the text ends right after the assignment's semicolon, with no newline.
        // The fallback declaration ends with "\n".
        return sb.toString();
    }
}
