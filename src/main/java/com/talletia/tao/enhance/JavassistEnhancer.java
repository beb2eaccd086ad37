/*
 * Generates with Javassist a subclass of the model class a ModelEnhancer names, makes it implement
 * IEnhancer and IModelData, and loads it. Fields and methods are copied in from EnhancerTemplate,
 * and non-private constructors are copied from the model class. For each metadata field, a plain
 * field gets an overriding setter that fires a property change, plus a case in the string-keyed
 * $enhancer$setFieldValue dispatcher. A relation field instead gets a getter that falls back to
 * related model data. createProxyTarget caches the class, so calls through it generate only once.
 */
package com.talletia.tao.enhance;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.aop.TargetProxy;
import com.talletia.tao.config.Field;
import com.talletia.tao.config.MetaData;
import com.talletia.tao.util.IDGenerator;
import com.talletia.tao.util.JavaTypeMapping;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.StringUtil;

import java.lang.reflect.Modifier;

import javassist.CtClass;
import javassist.CtConstructor;
import javassist.CtField;
import javassist.CtMethod;
import javassist.CtNewConstructor;
import javassist.CtNewMethod;
import javassist.TaoClassPool;
import javassist.TaoCtClass;

/**
 * Javassist增强类
 * 
 */
public class JavassistEnhancer implements TargetProxy {
	public final static Logger logger = Logger.getLogger(JavassistEnhancer.class);
	/** 增强对象 */
	private ModelEnhancer _target;
	/** 代理类 */
	private Class _proxyClass;

	public JavassistEnhancer(ModelEnhancer target) {
		_target = target;
	}

	/** 创建代理 */
	public synchronized Class createProxyTarget() throws Throwable {
		// The synchronized null check means concurrent first callers trigger generation only once.
		if (_proxyClass == null) {
			generateProxyClass();
		}
		return _proxyClass;
	}

	/** 生成代理类 */
	public void generateProxyClass() throws Throwable {
		TaoClassPool pool = TaoClassPool.getDefault1();
		String targetClass = _target.getTarget();
		CtClass originClass = pool.get(targetClass);
		CtClass proxyClass = pool.makeClass(targetClass + "$Enhancer" + IDGenerator.getID());
		proxyClass.setSuperclass(originClass);
		proxyClass.addInterface(pool.get("com.talletia.tao.IEnhancer"));
		proxyClass.addInterface(pool.get("com.talletia.tao.IModelData"));

		/** 初始化增强属性 */
		CtClass template = pool.get("com.talletia.tao.enhance.EnhancerTemplate");
		// Template members are fetched by exact name, and a missing one makes Javassist throw
		// before anything is added to the proxy.
		CtField enhancedField = template.getField("_$enhanced");
		CtField $error$stack = template.getField("$error$stack");
		CtField _$waitting = template.getField("_$waitting");
		CtField $querydao = template.getField("$querydao");

		CtMethod setEnhancer = template.getDeclaredMethod("$set$Enhanced");
		CtMethod $init = template.getDeclaredMethod("$init");
		CtMethod getStatus = template.getDeclaredMethod("getStatus");
		CtMethod setStatus = template.getDeclaredMethod("setStatus");
		CtMethod getFieldValue = template.getDeclaredMethod("getFieldValue");
		CtMethod setFieldValue = template.getDeclaredMethod("setFieldValue");
		CtMethod setFieldOldValue = template.getDeclaredMethod("setFieldOldValue");
		CtMethod $firePropertyChanged = template.getDeclaredMethod("$firePropertyChanged");
		CtMethod getErrorStack = template.getDeclaredMethod("$getErrorStack");
		CtMethod $enhance$setFieldValue = template.getDeclaredMethod("$enhancer$setFieldValue");

		CtMethod getEnhanced = template.getDeclaredMethod("$get$Enhanced");
		CtMethod getFieldNames = template.getDeclaredMethod("getFieldNames");
		CtMethod $setQueryDAO = template.getDeclaredMethod("$setQueryDAO");
		CtMethod getApplicationContext = template.getDeclaredMethod("getApplicationContext");
		CtClass[] temp = pool.get(new String[] { "java.lang.String", "com.talletia.tao.dao.DBDAO" });
		CtMethod getRelationObject = template.getDeclaredMethod("getRelationObject", temp);
		CtMethod getRelationObject1 = template.getDeclaredMethod("getRelationObject", new CtClass[] { temp[0] });

		// The metadata name is placed between quotes in the source as-is, or left empty when
		// unset; relation getters use it to find their data container.
		proxyClass.addField(CtField.make("public static final String $metadataName=\"" + (StringUtil.isEmpty(_target.getMetaData().getName()) ? "" : _target.getMetaData().getName()) + "\";", proxyClass));
		proxyClass.addField(CtField.make("public static final com.talletia.tao.util.Logger $logger=com.talletia.tao.util.Logger.getLogger(\"" + proxyClass.getName() + "\");", proxyClass));

		// These fields are added before any source is compiled, because the relation getters and
		// the dispatcher refer to $querydao, _$enhanced and $error$stack directly.
		proxyClass.addField(new CtField(_$waitting, proxyClass));
		proxyClass.addField(new CtField(enhancedField, proxyClass));
		proxyClass.addField(new CtField($error$stack, proxyClass));
		proxyClass.addField(new CtField($querydao, proxyClass));

		proxyClass.addMethod(CtNewMethod.copy($firePropertyChanged, proxyClass, null));
		proxyClass.addMethod(CtNewMethod.copy($init, proxyClass, null));

		proxyClass.addMethod(CtNewMethod.copy(getApplicationContext, proxyClass, null));
		// 增加构造器
		CtConstructor[] cs = originClass.getConstructors();
		// Private constructors are skipped, so createInstance with null args needs a non-private
		// no-argument constructor in the model class.
		for (int i = 0; i < cs.length; i++) {
			int modifier = cs[i].getModifiers();
			if (!Modifier.isPrivate(modifier)) {
				CtConstructor constructor = CtNewConstructor.copy(cs[i], proxyClass, null);
				proxyClass.addConstructor(constructor);
			}
		}

		StringBuffer sb = new StringBuffer("{");

		/** 增加配置字段 */
		MetaData metadata = _target.getMetaData();
		Field[] fields = metadata.getFields();
		if (fields != null && fields.length > 0) {
			for (int i = 0; i < fields.length; i++) {
				String propertyName = fields[i].getName();
				String mappedName = fields[i].getMapped();
				String type = fields[i].getType();
				// Only the first letter is capitalized: "title" becomes "Title", giving setTitle
				// and getTitle; an empty name makes substring throw.
				propertyName = new StringBuffer().append(propertyName.substring(0, 1).toUpperCase()).append(propertyName.substring(1)).toString();
				CtMethod copyMethod = ((TaoCtClass) originClass).getMethod(new StringBuffer().append("set").append(propertyName).toString());
				// A setter without exactly one parameter stops generation with FrameWorkException.
				if (copyMethod.getParameterTypes().length != 1) {
					throw new FrameWorkException(new StringBuffer().append(propertyName).append(" is not a java bean property").toString());
				}
				CtMethod getter = ((TaoCtClass) originClass).getMethod(new StringBuffer().append("get").append(propertyName).toString());
				// ".*" must follow at least one character: "a.*" (index 1) marks a relation field,
				// while ".*" alone (index 0) does not. Relation fields get only the new getter,
				// with no setter override and no dispatcher case.
				if (mappedName != null && mappedName.indexOf(".*") > 0) {
					CtMethod newGetter = CtNewMethod.make(getter.getReturnType(), getter.getName(), getter.getParameterTypes(), getter.getExceptionTypes(), generateRelationGetterMethod(getter, propertyName, type), proxyClass);
					proxyClass.addMethod(newGetter);
				} else {
					// instrument rewrites bodies already in the proxy, so this editor sees the
					// copied members and those added for earlier fields, but not the setter added
					// next.
					proxyClass.instrument(new FieldAccessorExprEditor(propertyName.toLowerCase()));
					CtMethod method = CtNewMethod.make(copyMethod.getReturnType(), copyMethod.getName(), copyMethod.getParameterTypes(), copyMethod.getExceptionTypes(), generateOverriddenMethod(copyMethod.getParameterTypes().length, propertyName, copyMethod.getReturnType()), proxyClass);
					proxyClass.addMethod(method);
					sb.append(" try{");
					// The match ignores case and the first match returns: "title" emits
					// if("title".equals($1.toLowerCase())){ super.setTitle($2); return; }. An
					// unknown name matches no case and the method simply ends.
					sb.append(" if(\"").append(propertyName.toLowerCase()).append("\".equals($1.toLowerCase())){");
					if ("java.lang.String".equals(copyMethod.getParameterTypes()[0].getName())) {
						sb.append(" super.").append(copyMethod.getName()).append("($2);");
					} else {
						// Non-String parameters go through the mapping snippet, which must declare
						// the local result that is passed below.
						sb.append(JavaTypeMapping.genStringTypetoObjectString(copyMethod.getParameterTypes()[0].getName()));
						sb.append(" super.").append(copyMethod.getName()).append("(result);");
					}
					sb.append(" return; }");
					// Each case catches its own failure and pushes a message with the value and
					// the target type onto $error$stack; a failing push is ignored.
					sb.append(" }catch(Exception e){ try { $error$stack.push(\"convert data(\"+$2+\") error:from String to \"+\"").append(copyMethod.getParameterTypes()[0].getName()).append("\");  } catch (Exception ee) {}}");
				}
			}
		}
		sb.append(" }");

		proxyClass.addMethod(CtNewMethod.copy(setEnhancer, proxyClass, null));
		proxyClass.addMethod(CtNewMethod.copy(getStatus, proxyClass, null));
		proxyClass.addMethod(CtNewMethod.copy(setStatus, proxyClass, null));
		proxyClass.addMethod(CtNewMethod.copy(getFieldValue, proxyClass, null));
		proxyClass.addMethod(CtNewMethod.copy(setFieldValue, proxyClass, null));
		proxyClass.addMethod(CtNewMethod.copy(setFieldOldValue, proxyClass, null));
		proxyClass.addMethod(CtNewMethod.copy(getErrorStack, proxyClass, null));
		proxyClass.addMethod(CtNewMethod.copy(getEnhanced, proxyClass, null));
		proxyClass.addMethod(CtNewMethod.copy(getFieldNames, proxyClass, null));
		proxyClass.addMethod(CtNewMethod.copy($setQueryDAO, proxyClass, null));
		proxyClass.addMethod(CtNewMethod.copy(getRelationObject, proxyClass, null));
		proxyClass.addMethod(CtNewMethod.copy(getRelationObject1, proxyClass, null));
		// The template method supplies the signature, and its body is replaced by the assembled
		// dispatcher before the copy is added.
		CtMethod me = CtNewMethod.copy($enhance$setFieldValue, proxyClass, null);
		me.setBody(sb.toString());
		proxyClass.addMethod(CtNewMethod.copy(me, proxyClass, null));

		// * 生成Enhance类
		_proxyClass = proxyClass.toClass(_target.getClass().getClassLoader());
		originClass.detach();
	}

	/** 增加构造器 */
	public String generateConstrcutor(int parameterSize) {
		StringBuffer sb = new StringBuffer("super($$);");
		return sb.toString();
	}

	/** 重构关联属性的GET方法，属性为空时从关联模型中取值 */
	public String generateRelationGetterMethod(CtMethod me, String name, String type) throws Throwable {
		StringBuffer sb = new StringBuffer("{");
		sb.append("Object $temp = super.get").append(name).append("();");
		sb.append("if($temp!=null)");
		sb.append("return super.get").append(name).append("();");
		sb.append("try{");
		sb.append("com.talletia.tao.IAppContext $appContext = this.getApplicationContext();");
		sb.append("     com.talletia.tao.ormap.impl.JoiningDataContainer $contianer = ");
		sb.append("                   (com.talletia.tao.ormap.impl.JoiningDataContainer)");
		sb.append("                   com.talletia.tao.ormap.DataContainerManager.getInstance($appContext).getDataContainer($metadataName);");
		sb.append("     String $model = ((com.talletia.tao.ormap.JoiningMetaData)$contianer.getMetaData()).getFieldModel(\"").append(name.toLowerCase()).append("\");");
		sb.append("     com.talletia.tao.IModelData[] $data =  null;");
		sb.append("     if($querydao == null){ $data =  _$enhanced.getRelationObject($model);}");
		sb.append("     else{$data =  _$enhanced.getRelationObject($model,$querydao);}");
		// "collection" wraps the array with Arrays.asList and "array" returns it; any other type
		// returns the first element, or null when the array is empty.
		if("collection".equals(type)){
			sb.append("   return java.util.Arrays.asList($data);");
		}else if("array".equals(type)){
			// A cast to the getter's return type is emitted unless that type is exactly
			// IModelData[] (or IModelData below); a resulting ClassCastException is caught and
			// logged.
			if ("com.talletia.tao.IModelData[]".equals(me.getReturnType().getName())) {
				sb.append("   return $data;");
			} else {
				sb.append("   return (").append(me.getReturnType().getName()).append(")$data;");
			}		
		}else{
			sb.append("   if($data.length>0){");
			if ("com.talletia.tao.IModelData".equals(me.getReturnType().getName())) {
				sb.append("   return $data[0];");
			} else {
				sb.append("   return (").append(me.getReturnType().getName()).append(")$data[0];");
			}
			sb.append("   }else{");
			sb.append("           return null;");	
			sb.append("   }");
		}

		sb.append("   }catch(Exception e){");
		sb.append("     $logger.error(e.getMessage(),e);");
		sb.append("   }");
		sb.append("     return null;");
		sb.append("}");
		return sb.toString();
	}

	/** 重构SET方法，触发属性变更并将调用参数传递到父类 */
	public String generateOverriddenMethod(int parameterSize, String name, CtClass rntType) {
		StringBuffer sb = new StringBuffer("");
		if (rntType.equals(CtClass.voidType)) {
			sb.append("{ $firePropertyChanged(\"").append(name.toLowerCase()).append("\",\"\"+$1);");
			sb.append(" super.set").append(name).append("($$); }");
		} else {
			sb.append("{  return   super.set").append(name).append("($$);  }");
		}
		return sb.toString();
	}

}
