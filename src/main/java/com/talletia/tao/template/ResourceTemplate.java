/*
 * Keeps one template cache per application context and loads named classpath resources into it as
 * strings on first request. getInstance returns the cache bound to a context, creating it under a
 * lock on the shared registry. loadTemplate then answers later requests for the same name from the
 * map without reading the resource again.
 */
package com.talletia.tao.template;

import com.talletia.tao.IAppContext;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ResourceTemplate {

    /**
     * Maps resource name to loaded text; it is synchronized so the unlocked first lookup in
     * loadTemplate reads a consistent map while another thread is filling it.
     */
    private Map templates = Collections.synchronizedMap(new HashMap());
    /**
     * Static registry from context to its ResourceTemplate, looked up with the context's equals
     * and hashCode.
     */
    private static Map _instances = Collections.synchronizedMap(new HashMap(4));

    private ResourceTemplate() {
        super();
    }
    public static ResourceTemplate getInstance(IAppContext context) {
        ResourceTemplate manager = (ResourceTemplate) _instances.get(context);
        if (manager == null) {
            synchronized (_instances) {
                // The second lookup inside the lock stops two threads that both missed from
                // registering separate instances for one context.
                manager = (ResourceTemplate)_instances.get(context);
                if (manager == null) {
                    manager = new ResourceTemplate();
                    _instances.put(context, manager);

                }
            }
        }
        return manager;
    }

    public String loadTemplate(String name) {
        String content = (String) templates.get(name);
        if (content == null) {
            synchronized (this) {
                // Rechecked under the instance lock so a resource is read at most once while the
                // entry is present.
                content = (String) templates.get(name);
                if (content == null) {
                    InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
                    // InputStreamReader without a charset decodes with the platform default
                    // encoding.
                    BufferedReader bf = new BufferedReader(new InputStreamReader(is));
                    String temp = null;
                    try {
                        StringBuffer sb = new StringBuffer();
                        // readLine strips line terminators, so the cached text is every line
                        // joined with no separator: lines "a" and "b" become "ab".
                        while ((temp = bf.readLine()) != null) {
                            sb.append(temp);
                        }
                        content = sb.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    templates.put(name, content);
                }
            }
        }
        return content;

    }
}
