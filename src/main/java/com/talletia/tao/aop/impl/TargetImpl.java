/*
 * Keeps the advice configured for one target class and serves as the listener that its generated
 * proxy instances call. addAdvice records advice/joinpoint pairs in order and registers method
 * joinpoints by signature. createInstance builds the proxy class on first use and returns new or
 * shared proxy instances, depending on whether the target is stateful. During a call the proxy
 * passes START and END events to proceed. proceed selects the matching BEFORE, AFTER or AROUND
 * advice and runs interceptors created per JVM, per target class or per call, according to the
 * advice scope.
 */
package com.talletia.tao.aop.impl;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.ReturnValue;
import com.talletia.tao.aop.AdviceRuntime;
import com.talletia.tao.aop.ClassProperties;
import com.talletia.tao.aop.ConstructorInvocation;
import com.talletia.tao.aop.ConstructorJoinpoint;
import com.talletia.tao.aop.Interceptor;
import com.talletia.tao.aop.Invocation;
import com.talletia.tao.aop.InvocationEvent;
import com.talletia.tao.aop.InvocationListener;
import com.talletia.tao.aop.Joinpoint;
import com.talletia.tao.aop.MethodInvocation;
import com.talletia.tao.aop.MethodJoinpoint;
import com.talletia.tao.aop.Target;
import com.talletia.tao.enhance.ModelEnhancer;
import com.talletia.tao.util.ReflectUtil;
import com.talletia.tao.util.StringUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TargetImpl implements Target,InvocationListener { 
    

   private ClassProperties classProperties;
   

   //advice / joinpoint pairs in the order they were added
   private ArrayList AdviceRuntimes = new ArrayList();
   
   
    /**
     * Maps each signature string to its reflective Method. hasInterceptors uses it to decide which
     * methods the proxy overrides, and getTargetMethod uses it to resolve the Method at call time.
     */
    private Map _interceptedMethods = new HashMap();
    
    private JavassistTargetProxy _assist = null;
    
    /**
     * Fixed by the first createInstance; advice added afterwards does not change it.
     */
    private Class _proxyClass;
    
    private Object _proxyInstance;
    
    private String _identifier;
    
    private ModelEnhancer _relatedEnhancer;

    public TargetImpl(ClassProperties classProperties )
    {
       this.classProperties= classProperties;
       
       _assist = new JavassistTargetProxy(this);
       
       // The identifier is set here to the original class name and stays unchanged by
       // setRelatedEnhancer; proxies pass it to InvocationListenerFactory.
       _identifier = classProperties.getTargetClass().getName();
    }
    

    public void setRelatedEnhancer(ModelEnhancer relatedEnhancer)throws FrameWorkException
    {
      _relatedEnhancer = relatedEnhancer;
      
      // The enhancer class is instantiated once only to read its class, so it needs an accessible
      // no-argument constructor, and any failure is wrapped in FrameWorkException. This must run
      // before the first createInstance, because the proxy class is built from the target class at
      // that point and then cached.
      Class enhancerClass = _relatedEnhancer.createEnhancerClass();
      
      try{
      classProperties.setTargetClass(enhancerClass.newInstance().getClass());
      }catch(Exception e)
      {
        throw new FrameWorkException(e);
      }      
    }
    
    public String getIdentifier()
    {
      return _identifier;
    }

	public Object createInstance() throws Throwable
	{
		return createInstance(null);
	}
	
	private volatile boolean blFirst = true;
	
	public Object createInstance(Object[] args)  throws Throwable
	{ 
		// The null check inside the lock keeps generation to one run even when several threads
		// pass the flag check together.
		if(blFirst)
		{
			//avoid synchronizing after the proxy class has been created
			synchronized(this)
			{
				if(_proxyClass==null)
				{
					_proxyClass = _assist.createProxyTarget();
				}
			}
			blFirst = false;
		}
		
		if(args!=null)
		{
			// Explicit arguments always give a new instance, built by ReflectUtil.constructObject
			// from those arguments.
			return (Proxyable)ReflectUtil.constructObject(_proxyClass,args);
		}
		else
		{
			// Without arguments, a stateful target gets a fresh instance from the no-argument
			// constructor on every call.
			if (getTarget().isStateful())
			{				
				return _proxyClass.newInstance( );
			}
			else
			{
				// The first call creates the shared instance under a lock; blAccessed then lets
				// later calls return it without locking.
				if(blAccessed)
				{
					synchronized(_proxyClass)
					{
						if(_proxyInstance==null)
				        {
						Proxyable obj  = (Proxyable)ReflectUtil.constructObject(_proxyClass,args);
						_proxyInstance = obj;
				        }
					}
					blAccessed=false;
				}
				//shared instance for stateless targets
				return _proxyInstance;				
			}
		}
	}
	private volatile boolean blAccessed = true;
	
	public Method getTargetMethod(String signature) throws Throwable
	{
		// Returns null when no method joinpoint was registered under this signature.
		return (Method)_interceptedMethods.get(signature);
	}

   public void addAdvice(AdviceRuntime AdviceRuntime,Joinpoint joinpoint)
   {
	   // Every pair is kept even when a joinpoint repeats. Only method joinpoints are indexed, and
	   // a repeated signature replaces the earlier Method in the map.
	   AdviceRuntimes.add(new AdviceRuntime2Joinpoint(AdviceRuntime,joinpoint));
	   
	   if(joinpoint  instanceof MethodJoinpoint )
	   {
		   Method m = ((MethodJoinpoint)joinpoint).getMethod();
		   String signature = ((MethodJoinpoint)joinpoint).getSignature();
		   synchronized(_interceptedMethods	)
		   {
			   _interceptedMethods.put(signature,m);
		   }
	   }

   }

   public AdviceRuntime[]  getAdvices()
   {
	   // Advice come back in the order they were added. An empty array tells the proxy generator
	   // to use the target class unchanged.
	   AdviceRuntime2Joinpoint[] temp  = (AdviceRuntime2Joinpoint[])AdviceRuntimes.toArray(new AdviceRuntime2Joinpoint[0]);

	   AdviceRuntime[] result = new AdviceRuntime[temp.length];
	   for(int i=0;i<temp.length;i++)
	   {
		   result[i] = temp[i].getAdviceRuntime();
	   }
	   return result;
   }
   
   public ConstructorJoinpoint[] getConstructorJoinpoint()
   {
		  // Keeps only constructor joinpoints, in insertion order; the result is empty when none
		  // exist.
		  Joinpoint[] cutts = getJoinpoint();
		   ArrayList list = new ArrayList();
		   
		   if(cutts!=null&& cutts.length>0)
		   {
			   for(int i=0;i<cutts.length;i++)
			   {				   
				   if(cutts[i] instanceof ConstructorJoinpoint )
				   {
					   list.add(cutts[i]);
				   } 
			   }
		   }	   
		   return (ConstructorJoinpoint[])list.toArray(new ConstructorJoinpoint[0]);	   
   }
   
   public MethodJoinpoint[] getMethodJoinpoint()
   {
		  // Keeps only method joinpoints, in insertion order; the result is empty when none exist.
		  Joinpoint[] cutts = getJoinpoint();
		   ArrayList list = new ArrayList();
		   
		   if(cutts!=null&& cutts.length>0)
		   {
			   for(int i=0;i<cutts.length;i++)
			   {				   
				   if(cutts[i] instanceof MethodJoinpoint )
				   {
					   list.add(cutts[i]);
				   } 
			   }
		   }	   
		   return (MethodJoinpoint[])list.toArray(new MethodJoinpoint[0]);	   
   }
   
   public Joinpoint[] getJoinpoint()
   {
	   AdviceRuntime2Joinpoint[] temp  = (AdviceRuntime2Joinpoint[])AdviceRuntimes.toArray(new AdviceRuntime2Joinpoint[0]);

	   Joinpoint[] result = new Joinpoint[temp.length];
	   for(int i=0;i<temp.length;i++)
	   {
		   result[i] = temp[i].getJoinpoint();
	   }
	   return  result;
   }

	public AdviceRuntime getAdivce( Joinpoint Joinpoint)
	{
		   AdviceRuntime2Joinpoint[] temp  = (AdviceRuntime2Joinpoint[])AdviceRuntimes.toArray(new AdviceRuntime2Joinpoint[0]);

		   for(int i=0;i<temp.length;i++)
		   {
			   // Matching is by reference, so the first pair holding this exact joinpoint object
			   // wins.
			   if(Joinpoint == temp[i].getJoinpoint())
			   {
				   return temp[i].getAdviceRuntime();
			   }
		   }
		   return null;
	}
	
	public Joinpoint getJoinpoint(AdviceRuntime AdviceRuntime)
	{
		   AdviceRuntime2Joinpoint[] temp  = (AdviceRuntime2Joinpoint[])AdviceRuntimes.toArray(new AdviceRuntime2Joinpoint[0]);

		   for(int i=0;i<temp.length;i++)
		   {
			   // Matching is by reference, so the first pair holding this exact advice object
			   // wins.
			   if(AdviceRuntime == temp[i].getAdviceRuntime())
			   {
				   return temp[i].getJoinpoint();
			   }
		   }
		   return null;
	}
   
	
   public ClassProperties getTarget()
   {
	   return classProperties;
   }
   
   
   /**
    * Pairs one advice with the joinpoint it applies to.
    */
   class AdviceRuntime2Joinpoint 
   {
	   private  AdviceRuntime AdviceRuntime;
	   private  Joinpoint Joinpoint;
	   
           public AdviceRuntime2Joinpoint(AdviceRuntime AdviceRuntime,Joinpoint Joinpoint)
           {
                this.AdviceRuntime = AdviceRuntime;
                this.Joinpoint = Joinpoint;
           }
           
           public AdviceRuntime getAdviceRuntime()
           {
        	   return AdviceRuntime;
           }
           
           public  Joinpoint getJoinpoint()
           {
        	   return Joinpoint;
           }
   }

	public boolean hasInterceptors(String signature) 
	{
		return _interceptedMethods.containsKey(signature);
	}
	
	
	/**
	 * Among joinpoints whose Method equals m, START events select BEFORE and AROUND advice and
	 * other event types select AFTER and AROUND, in insertion order. For example, advice added as
	 * BEFORE, AFTER, AROUND yields BEFORE and AROUND at start, and AFTER and AROUND at the end.
	 */
	public AdviceRuntime[] getInterceptors(Method m,int invocaionType)
	{		
		Joinpoint[] joinpont = getJoinpoint();
		ArrayList list = new ArrayList();
		if(joinpont!=null&&joinpont.length>0)
		{
			for(int i=0;i<joinpont.length;i++)
			{
				if(joinpont[i] instanceof MethodJoinpoint&&((MethodJoinpoint)joinpont[i]).getMethod().equals(m))
				{
				  // Lookup through the joinpoint returns the first advice stored for that
				  // joinpoint object, even if it was added more than once.
				  AdviceRuntime  runtime = getAdivce(joinpont[i]);
				  if(invocaionType==InvocationEvent.START_INVOCATION)
				  {
				    if(StringUtil.compare(runtime.getAdviceRuntimeConfig().getInterceptorType(),"BEFORE")||StringUtil.compare(runtime.getAdviceRuntimeConfig().getInterceptorType(),"AROUND"))
				    {
				    	list.add(runtime);
				    }} else
				    {
						    	  if(StringUtil.compare(runtime.getAdviceRuntimeConfig().getInterceptorType(),"AFTER")||StringUtil.compare(runtime.getAdviceRuntimeConfig().getInterceptorType(),"AROUND"))
							      {
							    	  list.add(runtime);
								  }
				    }
		      }
				
		
			}
		}
		
		return (AdviceRuntime[])list.toArray(new AdviceRuntime[0]);
	}

	public Object proceed(InvocationEvent event) throws Throwable {
		Invocation  invocation = event.getInvocation();
		if(invocation instanceof MethodInvocation)
		{
			AdviceRuntime[] advice = getInterceptors(((MethodInvocation)invocation).getMethod(),event.getInvokedType());
			Object rtnObj = event.getRtnObj();
			for(int i=0;i<advice.length;i++)
			{
				Interceptor inteceptor = null;
				// Scope JVM reuses one interceptor per interceptor class across all targets, and
				// CLASS keeps one per target class and interceptor class. Any other value creates
				// a new interceptor for every call.
				if(StringUtil.compare(advice[i].getAdviceRuntimeConfig().getAdviceScope(),"JVM"))
				{
				  inteceptor = (Interceptor)JVMScopeObjectCreator.getInstance(advice[i].getAdivceClass()) ;
				}
				else if(StringUtil.compare(advice[i].getAdviceRuntimeConfig().getAdviceScope(),"CLASS"))
				{
				  inteceptor =  (Interceptor)ClassScopeObjectCreator.getInstance(this.getTarget().getTargetClass(),advice[i].getAdivceClass());
				}
				else{//instance 
					inteceptor = (Interceptor)InstanceScopeObjectCreator.getInstance(advice[i].getAdivceClass());
				}			
				 // Each interceptor receives the event's own return value rather than the previous
				 // interceptor's result, so the value returned comes from the last interceptor
				 // run. With no interceptors the event value comes back unchanged, for example
				 // ReturnValue._before at start.
				 rtnObj = inteceptor.intercept(event.getInvokedObject(),event.getInvocation(),event.getRtnObj());				
				// An interceptor that clears invokeNext stops the remaining interceptors; at start
				// this also makes the proxy skip the superclass call.
				if(!event.getInvocation().invokeNext())
				{
					return rtnObj;
				}
			}
			
			return rtnObj;
		}
		else if(invocation instanceof ConstructorInvocation)
		{
			// Constructor invocations and other invocation types run no interceptors.
			return ReturnValue._void;
		}else{
			return ReturnValue._void;
		}
	}
	
	//interceptor instances per advice scope
	
	private static class JVMScopeObjectCreator{
		
		private HashMap objs = new HashMap();
		
		private static JVMScopeObjectCreator _instance = new JVMScopeObjectCreator();
		
		/**
		 * Synchronized on the class, so the lookup and the insert share one lock. Class.forName
		 * resolves the name through the class loader of TargetImpl, and the interceptor needs an
		 * accessible no-argument constructor.
		 */
		public static synchronized Object getInstance(Class interceptorClass) throws Throwable
		{
			  Object o = _instance.objs.get(interceptorClass);
			 if(o==null)
			 {
				 o= Class.forName(interceptorClass.getName()).newInstance() ;
				 synchronized(interceptorClass)
				 {
				 _instance.objs.put(interceptorClass,o);
				 }
			 }
			 return o;
		}
		
	}
	
	private static class InstanceScopeObjectCreator{
		
		public static Object getInstance(Class interceptorClass)throws Throwable
		{   
				 // Creates a new interceptor on each call, so no state carries over between calls.
				 return Class.forName(interceptorClass.getName()).newInstance() ;		
		}
	}
	
	private static class ClassScopeObjectCreator {
		
		private HashMap objs = new HashMap();

		
		private static ClassScopeObjectCreator _instance = new ClassScopeObjectCreator();
		
		
		public static Object getInstance(Class targetClass,Class interceptorClass)throws Throwable
		{  
			// One lock on the shared creator guards both map levels: target class to a map of
			// interceptor class to instance.
			synchronized(_instance)
			{
			   HashMap maps = (HashMap)_instance.objs.get(targetClass);
			   if (maps==null)
			   {
				   maps = new HashMap();
				   _instance.objs.put(targetClass , maps);
			   }
			   Object o = maps.get(interceptorClass);
			   if(o==null)
			   {
			     o =  Class.forName(interceptorClass.getName()).newInstance() ;
			     maps.put(interceptorClass,o);
			   }
			    return o;
			}
			
		}
	}
 

}
