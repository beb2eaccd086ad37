/*
 * Searches every JVM class path entry for resources. The constructor splits java.class.path on the
 * platform path separator once. Each lookup then asks ResourceLoaderUtil for a jar, zip or
 * directory loader per entry. Listing gathers matches from all entries in class path order, and
 * loading returns the first stream found.
 */
package com.talletia.tao.util.resource;

import com.talletia.tao.util.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;

public class ClasspathResourceLoading {
   /**
    * Fixed at construction, so later changes to the java.class.path property are not seen.
    */
   private String[] paths;
   public ClasspathResourceLoading() {
	 String classpath = System.getProperty("java.class.path");
	 String pathSeperator = System.getProperty("path.separator");
	 paths = StringUtil.split(classpath,pathSeperator);
   }
   /**
    * Returns null only when the class path split gave no entries; otherwise it returns an array,
    * possibly empty. An entry whose loader fails is printed and skipped.
    */
   public Resource[] loadAllClassPathResources(String suffix) {
	 if(paths!=null && paths.length>0) {
	   ArrayList list = new ArrayList();
	   for(int i=0;i<paths.length;i++) {
		 try{
		   // The entry is passed as its own owner, so directory aliases come out relative to that
		   // entry's root.
		   ResourceLoader loader = ResourceLoaderUtil.getResourceLoader(paths[i],paths[i]);
		   if(loader!=null) {
		     Resource[] re = loader.listResources(suffix);
		     if(re!=null&&re.length>0) {
			  for(int j=0;j<re.length;j++) {
			    list.add(re[j]);
			  }
		     }
		   }
		 }catch(Exception ex){
		   ex.printStackTrace();
		 }
	   }
	   return (Resource[])list.toArray(new Resource[0]);
	 }else
	   return null;
   }
   /**
    * The first entry in class path order that yields a stream wins. A loader that cannot find the
    * name throws, and that is caught and printed so the search moves on; the exception comes only
    * after all entries fail.
    */
   public InputStream loadResource(String name) throws ResourceLoaderException{
      if(paths!=null && paths.length>0) {
		InputStream in = null;
		ArrayList list = new ArrayList();
		for(int i=0;i<paths.length;i++) {
		  try{
           ResourceLoader loader = ResourceLoaderUtil.getResourceLoader(paths[i],paths[i]);
           if(loader!=null) {
          	 in = loader.loadResource(name);
          	 if(in!=null)
			   return in;
          	 else
          	   continue;
           }
          }
		  catch(Exception ex){
		    ex.printStackTrace();
		  }
		}
		throw new ResourceLoaderException("The specified resource has not found!");
      }else
        throw new ResourceLoaderException("The specified resource has not found!");
   }
   /**
    * Lists every class path resource whose name ends in tao.xml, printing alias, owner and name.
    */
   public static void main(String[] args) {
	 ClasspathResourceLoading load = new ClasspathResourceLoading();
	 Resource[] resources = load.loadAllClassPathResources("tao.xml");
	 if(resources!=null && resources.length>0) {
	   for(int i=0;i<resources.length;i++) {
		 System.out.println(resources[i].getAlias()+" -- "+resources[i].getOwner()+" -- "+resources[i].getName());
	   }
	 }else
	   System.out.println("There are no specified resources!");
   }
}
