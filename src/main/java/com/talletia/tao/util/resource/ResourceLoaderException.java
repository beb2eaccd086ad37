/*
 * Checked exception that resource loaders throw for a missing file, a file of the wrong kind, or a
 * resource name that cannot be found.
 */
package com.talletia.tao.util.resource;

public class ResourceLoaderException extends Exception {
  public ResourceLoaderException() {
	
  }
   public ResourceLoaderException(String message) {
	  super(message);
   }
}
