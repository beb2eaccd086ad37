/*
 * Builds a Variables object from an XML document using Commons Digester rules. The root
 * "variables" element becomes a Variables instance. Each nested "classalias" or "parameter"
 * element becomes a Classalias or Parameter, gets its XML attributes copied onto matching bean
 * properties, and is handed to the root through addClassalias or addParameter. The file-name
 * overload opens a stream and delegates to the stream overload, and failures surface as
 * FrameWorkException.
 */
package com.talletia.common.variable;

import com.talletia.tao.FrameWorkException;

import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.digester.Digester;

public class VariableParser {

	public static Variables parser(InputStream in) throws FrameWorkException {
		Digester digester = new Digester();
		// The context class loader resolves the bean classes from the calling thread's loader
		// rather than this class's loader.
		digester.setClassLoader(java.lang.Thread.currentThread()
				.getContextClassLoader());
		digester.setValidating(false);

		digester
				.addObjectCreate(
						"variables",
						Variables.class);
		digester.addSetProperties("variables");
		digester
				.addObjectCreate(
						"variables/classalias",
						Classalias.class);
		digester.addSetProperties("variables/classalias");
		// addSetNext fires as the element closes and passes the finished Classalias to the object
		// below it on the stack, which is the Variables root.
		digester.addSetNext("variables/classalias", "addClassalias",
				"com.talletia.common.variable.Classalias");
		digester
				.addObjectCreate(
						"variables/parameter",
						Parameter.class);
		digester.addSetProperties("variables/parameter");
		digester.addSetNext("variables/parameter", "addParameter",
				"com.talletia.common.variable.Parameter");
		// The entity features are set before parse so that they apply to the parser used for this
		// document.
		try {
			// do not resolve external entities
			digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
			digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// parse returns the object created for the root pattern, which is the Variables
			// instance built by the first rule.
			return (Variables) digester.parse(in);
		} catch (Exception ex) {
			throw new FrameWorkException(ex);
		}
	}

	public static Variables parser(String fileName) throws FrameWorkException {
		try {
			InputStream in = new FileInputStream(fileName);
			return parser(in);
		} catch (Exception err) {
			// The catch also receives a FrameWorkException from the stream overload, so such an
			// error is printed and wrapped a second time.
			err.printStackTrace();
			throw new FrameWorkException(err);
		}
	}

	public static void main(String[] args) {
		try {
			// Parses a variables.xml from the classpath and prints "test" if no exception is
			// thrown.
			InputStream in = java.lang.Thread.currentThread()
					.getContextClassLoader().getResourceAsStream(
							"com/talletia/common/variable/variables.xml");
			VariableParser.parser(in);

			System.out.print("test");
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
}
