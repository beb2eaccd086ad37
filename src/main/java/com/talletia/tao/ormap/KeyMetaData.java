/*
 * Holds a named key and its column names in a Set, so a repeated name is stored once and getFileds
 * returns names in no fixed order.
 */
package com.talletia.tao.ormap;

import java.util.HashSet;
import java.util.Set;

public class KeyMetaData  {
    private String _name;
    private Set _fields = new HashSet(); //存储primary的字段数组
  
    public KeyMetaData(String name) {
      _name = name;
    }

    public String getName() {
        return _name;
    }

    public void addField(String aName){
         _fields.add(aName);
    }
    
    public String[] getFileds() {
      return (String[])_fields.toArray(new String[0]);
    }
    
    public void setFileds(String[] names){
       for(int i=0;i<names.length;i++){
           addField(names[i]);
       }
    }
}
