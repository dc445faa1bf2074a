/*
 * Drives one bean swap from a parsed XML request, moving event hookups and state from an old
 * wrapped bean to a new one. handlePreProcess disables the BeanBox events menu and starts a timer
 * using the <time> value. handleInteraction rewires changed events to methods on the new bean and
 * then blocks the old bean. handleState copies state either by serializing the old bean into the
 * new bean's readObject or by pairing getters with setters. handlePostProcess invokes the named
 * swap method on the new bean and cleans up the old wrapper. Most failures after interaction call
 * unblockService on the old wrapper and cleanup on the new one, re-enable the events menu, then
 * throw SwapException.
 */
package raldevik.swapbox;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sun.beanbox.BeanBoxFrame;

public class DefaultSwapManager extends AbstractSwapManager
{
        /**
         * Parallel lists of state names from the mapping rules: entry i of oldNames is read from
         * the old bean and written to the property named by entry i of newNames. They are appended
         * to in handleMappingRules and never cleared in this class.
         */
        private Vector newNames,oldNames;


	/**
         * Constructor
         *
         * @param:  Document object - reference to the trimmed Parsed DOM
         */
	public DefaultSwapManager(Document doc)
        {
           // document is inherited from the superclass; the constructor only stores it and parses
           // nothing.
           document=doc;
           newNames= new Vector();
           oldNames= new Vector();
        }


	/**
         * Reads the time constraint and starts the swap timer.
         * The events menu is disabled while the swap is in progress.
         */
	public void handlePreProcess(Node requestNode)
	throws SwapException
	{
                //   get rid of Events menu to make sure we can find 
                // out BeanBox which is not null 

                ( (SwapBox)BeanBoxFrame.getCurrentBeanBox()).setEventsMenu(false);

   	        long currentTime;
        	Element root1 = (Element)requestNode;
		NodeList nl= root1.getElementsByTagName("time");
		int		nlLength= nl.getLength();
                // Zero or several <time> elements fail here, and the events menu is re-enabled
                // first so it is not left disabled by a rejected request.
                if ((nlLength!=1)|| (nl.item(0).getNodeType()!=Node.ELEMENT_NODE))
                  {
                     ((SwapBox)BeanBoxFrame.getCurrentBeanBox()).setEventsMenu(true);
                     throw(new SwapException("SwapManager: Parsing timeConstraint failed"));
                  }

		NodeList cnl= nl.item(0).getChildNodes();
		int		cnlLength= cnl.getLength();

               String temString;
               // A <time> with exactly one text child is parsed, e.g. <time>5000</time> gives
               // 5000. An empty <time/> has no child and falls to zero without error.
               if ((cnlLength==1) && (cnl.item(0).getNodeType()==Node.TEXT_NODE)&& ((temString=cnl.item(0).getNodeValue())!=null))
                    {
                      try
                          {
                           // Long.parseLong rejects surrounding whitespace, so <time> 5000 </time>
                           // ends in the number-format SwapException below.
                           currentTime=Long.parseLong(temString);
                          }
                      catch (NumberFormatException nfe)
                            {
                             // a number foramt error occurs... before throw exception, we need to 
                             // get events menu back
                             ((SwapBox)BeanBoxFrame.getCurrentBeanBox()).setEventsMenu(true);                    
                             throw(new SwapException("SwapManager: Error when converting string to long\n    The string is not in number format"));
                            }
                     }
               else
                     currentTime=0;

                // expire is cleared before the timer is requested, so a flag left true by an
                // earlier swap cannot abort this one. handleMappingRules reads it later under this
                // object's lock.
                expire= false;
		new Timer(this).request(currentTime, false /* don't use AWT */);
       }


        /**
         * Returns the text of the single descendant element named labelName, e.g.
         * <event_name>actionPerformed</event_name> yields "actionPerformed". getElementsByTagName
         * searches all descendants, not just children, so a second element with the same name
         * anywhere below parentNode makes the count 2 and throws. An element with no text, or with
         * mixed children, throws too.
         */
        protected String getOneElementValue(Element parentNode, String labelName)
        throws SwapException
        {
	   NodeList nl= parentNode.getElementsByTagName(labelName);
           int  nlLength= nl.getLength();
           if ((nlLength!=1)|| (nl.item(0).getNodeType()!=Node.ELEMENT_NODE))
                 throw (new SwapException("DefaultSwapManger: Failed in parsing "+labelName));

           NodeList cnl= nl.item(0).getChildNodes();
           int  cnlLength= cnl.getLength();
           if ((cnlLength!=1)|| (cnl.item(0).getNodeType()!=Node.TEXT_NODE))
                 throw (new SwapException("DefaultSwapManger: Failed in parsing "+labelName));
           return cnl.item(0).getNodeValue();
        }



        /**
         * Finds the changed event whose source bean name, event name, target method name and exact
         * parameter type list match one <change_TargetMethod> entry, and returns the first match
         * in vecSEI order. A missing <old_method> yields null, but a missing event_source,
         * event_name or method_name throws through getOneElementValue.
         */
        protected SwapEventInfo matchSEI(Element changedTargetNode, Vector vecSEI)
        throws SwapException
        {
           String sourceName,eventName,targetMethod;
           NodeList nl,cnl;
           int i,j,nlLength,nlLength2;
           String[] parasType=null;
           boolean match1=true;

           sourceName= getOneElementValue(changedTargetNode, "event_source");
           eventName=  getOneElementValue(changedTargetNode, "event_name");

           // get target method such as <old_method><method_name>exerciseRobot</method_name>
           // <parameter_type>java.lang.String</parameter_type></old_method>
	   nl= changedTargetNode.getElementsByTagName("old_method");
           nlLength= nl.getLength();
           if ((nlLength!=1)|| (nl.item(0).getNodeType()!=Node.ELEMENT_NODE))
              return null;
           targetMethod= getOneElementValue((Element)nl.item(0), "method_name");
           // Parameter types are compared with Class.getName, so the XML must use JVM names: "int"
           // for a primitive and "[Ljava.lang.String;" for a String array. With no
           // <parameter_type>, parasType stays null and nlLength2 is 0, which only matches
           // zero-argument methods, so the null array is never read.
           nl=((Element)nl.item(0)).getElementsByTagName("parameter_type");
           if ((nlLength2=nl.getLength())>0)
             {
              parasType= new String[nl.getLength()];
 	      for (i=0; i< nl.getLength(); i++)
                   { cnl= (nl.item(i)).getChildNodes();
                     if ((cnl.getLength()!=1) || (cnl.item(0).getNodeType()!=Node.TEXT_NODE))
                         throw (new SwapException("DefaultSwapManger: Failed in parsing parameter_type"));
                     parasType[i]= cnl.item(0).getNodeValue();
                   }
             }

           // A candidate must agree on all four keys before the per-parameter loop runs. For
           // example, XML types {java.lang.String} against a method taking (String) match. Against
           // a method taking (Object), the check fails at j=0 and the search moves on to the next
           // candidate.
           for (i=0; i< vecSEI.size(); i++)
            {
              match1=true;
              SwapEventInfo temSEI=(SwapEventInfo)vecSEI.elementAt(i);
              Class[] parasType1= temSEI.getTargetMethod().getParameterTypes();

              if ( (ac.getBeanName(temSEI.getSource()).equals(sourceName)) &&
                   (temSEI.getEventName().equals(eventName)) &&
                   (temSEI.getTargetMethod().getName().equals(targetMethod)) &&
                   (parasType1.length==nlLength2) )
                 {
                  for (j=0; j< parasType1.length; j++)
                      if (!parasType1[j].getName().equals(parasType[j]))
                          { match1=false;
                            break;
                          }
                  if (match1) return temSEI;
                 }
            }
           return null;  // null if no match
       }


        /**
         * Parses <new_method> the same way matchSEI parses <old_method>, and searches the new
         * bean's introspected public methods. Overloads are told apart only by their parameter
         * type names, and the first descriptor that matches wins. Returns null when <new_method>
         * is missing or nothing matches.
         */
        protected Method matchTargetMethod(Element changedTargetNode, MethodDescriptor[] MDS)
        throws SwapException
        {
           NodeList nl,cnl;
           int i,j,nlLength,nlLength2;
           String targetMethod;
           String[] parasType=null;
           boolean match1=true;

           // get new method name for target method
           nl=changedTargetNode.getElementsByTagName("new_method");
           if ((nlLength=nl.getLength())!=1|| (nl.item(0).getNodeType()!=Node.ELEMENT_NODE))
              return null;
           targetMethod= getOneElementValue((Element)nl.item(0), "method_name");

           nl=((Element)nl.item(0)).getElementsByTagName("parameter_type");
           if ((nlLength2=nl.getLength())>0)
             {
              parasType= new String[nlLength2];
 	      for (i=0; i< nlLength2; i++)
                   { cnl= (nl.item(i)).getChildNodes();
                     if ((cnl.getLength()!=1) || (cnl.item(0).getNodeType()!=Node.TEXT_NODE))
                         throw (new SwapException("DefaultSwapManger: Failed in parsing parameter_type"));
                     parasType[i]= cnl.item(0).getNodeValue();
                   }
             }

           for (i=0; i< MDS.length; i++)
            {
              match1=true;
              Method temMethod= MDS[i].getMethod();  
              Class[] parasType1= temMethod.getParameterTypes();

              if ( (temMethod.getName().equals(targetMethod)) &&
                   (parasType1.length==nlLength2) )
                 {
                  for (j=0; j< parasType1.length; j++)
                      if (!parasType1[j].getName().equals(parasType[j]))
                          { match1=false;
                            break;
                          }
                  if (match1) return temMethod;
                 }
            }
           return null;  // null if no match
       }


        /**
         * Asks ac for the events whose hookups changed between the new and old beans. For each
         * <change_TargetMethod> entry it then rebinds the matching event to the matching method on
         * the new bean through SwapHookupManager. Entries that match no event or no method are
         * skipped silently rather than failing the swap.
         */
        public void handleInteraction(Node requestNode)
        throws SwapException
        {
           Vector vecEvents= ac.report(newWrapper.getBean(), oldWrapper.getBean()).getChangedEvents();
           BeanInfo beanInfo= null;
           int i;
           SwapEventInfo tempSEI = null;
           Method tempTargetM;

           MethodDescriptor[] methodDescriptors=null;
           try
           {
               // Introspection of the new bean's class runs before the changed-event check, so it
               // happens even when nothing changed; any exception is rethrown as a SwapException
               // carrying only its message.
               beanInfo = Introspector.getBeanInfo(newWrapper.getBean().getClass());
               methodDescriptors=beanInfo.getMethodDescriptors();
           } catch (Exception e)
           {
                throw (new SwapException("DefaultSwapManger: "+e.getMessage()));
           }

           if (vecEvents.size()>0)       // there is changed events
           {
              Element root1 = (Element)requestNode;
              NodeList nl= root1.getElementsByTagName("change_TargetMethod");
              for (i=0; i< nl.getLength(); i++)
                {
                   tempSEI= matchSEI((Element)nl.item(i), vecEvents);
                   tempTargetM= matchTargetMethod((Element)nl.item(i), methodDescriptors);
                   if ((tempSEI==null)||(tempTargetM==null))
                        {continue;}
                   SwapHookupManager.hookup(tempSEI.getEvent(), tempSEI.getListenerMethod(),
                                 tempSEI.getSource(), newWrapper, tempTargetM, tempSEI.getEventName(),
                                 true);
                }
           }
           // These two calls run whether or not any event was rewired, so once this method returns
           // the old bean's service is blocked even for a request with no entries.
           createListenersForNewBean();      // put the processMutableEvent listener in the new beans
           blockOldBeanService();      // block the whole API of the old bean once the interaction is done
        }




	/**
	 * Copies each oldName/newName pair from the <state> elements: the value comes from the old
	 * bean's read method and goes to the new bean's write method. A name with no bean property
	 * falls back to a declared method whose name equals "swapGet"+oldName or "swapSet"+newName,
	 * ignoring case. For example, oldName "speed" matches swapGetSpeed or SWAPGETSPEED.
	 */
	private void  handleMappingRules(Node rulesNode)
	throws SwapException
	{
           Method temOldM=null,temNewM=null;
           Object[] temOldP= null;
           Method[] oldBeanClassMethods=null;
           Method[] newBeanClassMethods=null;

		Element root2 = (Element)rulesNode;
		NodeList nl= root2.getElementsByTagName("state" );
		NodeList cnl;
                Element state;

		for (int index= 0; index < nl.getLength(); index++)
		{
                   if (nl.item(index).getNodeType()!=Node.ELEMENT_NODE)
                       throw(new SwapException("SwapManager: Parsing XML file failed"));
        	   state= (Element)nl.item(index);

                   // getAttribute returns an empty string for a missing attribute, so a <state>
                   // without newName still adds a pair. Its lookup then falls back to a method
                   // named just swapSet.
                   newNames.addElement(state.getAttribute( "newName" ));      // fill in newNames
                   oldNames.addElement(state.getAttribute( "oldName" ));      // fill in oldNames
                };

               if (newNames.size()!=oldNames.size())
                  throw(new SwapException("SwapManager: State Transfer not in Pair"));

              //  find getter and setter methods through introspection
              PropertyDescriptor[] oldPDS, newPDS;
              try
              {
                  // Introspector names properties in decapitalized form, so a getSpeed method is
                  // found as "speed". The match against oldName is case-sensitive, unlike the
                  // swapGet fallback.
                  BeanInfo beanInfo = Introspector.getBeanInfo(oldWrapper.getBean().getClass());
                  oldPDS= beanInfo.getPropertyDescriptors();

                  beanInfo = Introspector.getBeanInfo(
                                   newWrapper.getBean().getClass());
                  newPDS= beanInfo.getPropertyDescriptors();
              } catch (IntrospectionException e)
              {
                  throw(new SwapException("MappingRulesState: Couldn't introspect" + e));
              }

             // information to hide getter and setter
               Class oldClass = oldWrapper.getBean().getClass();
   	         Class newClass = newWrapper.getBean().getClass();
        	 // getDeclaredMethods lists only methods declared by the bean's own class, non-public
        	 // ones included, so the fallback never finds a swapGet or swapSet inherited from a
        	 // superclass.
        	 oldBeanClassMethods = oldClass.getDeclaredMethods();
		 newBeanClassMethods = newClass.getDeclaredMethods();
               for (int countMap=0; countMap< newNames.size(); countMap++)
                {
                  temOldM=null;
                  String thisOldName= (String)oldNames.elementAt(countMap);
                  for (int tem=0; tem< oldPDS.length; tem++)
                      if (oldPDS[tem].getName().equals(thisOldName))
                        {
                          // Only the read side of an old property is used; a write-only property
                          // leaves temOldM null and goes to the fallback.
                          temOldM=oldPDS[tem].getReadMethod();
                          break;
                        }
                  // Organize for hide getter and setter way of coding
                  if (temOldM==null)    // setter getter does not exist
                    {
                    for (int tem =0; tem < oldBeanClassMethods.length; tem ++)
                     if(oldBeanClassMethods[tem].getName().equalsIgnoreCase("swapGet"+thisOldName))
                      {
                           temOldM = oldBeanClassMethods[tem];
                           break;
                      }
                    }
                  temNewM=null;
                  String thisNewName= (String)newNames.elementAt(countMap);
                  for (int tem=0; tem< newPDS.length; tem++)
                       if (newPDS[tem].getName().equals(thisNewName))
                        {
                          temNewM=newPDS[tem].getWriteMethod();
                          break;
                        }
                  // Now organize hide getter and setter way of coding
                  if (temNewM==null)
                    {
                    for (int tem =0; tem < newBeanClassMethods.length; tem ++)
                      if(newBeanClassMethods[tem].getName().equalsIgnoreCase("swapSet"+thisNewName))
                         {
                           temNewM = newBeanClassMethods[tem];
                           break;
                         }
                    }

                  // a missing getter or setter restores everything, as a failed transfer does
                  if ((temOldM==null) || (temNewM==null))
                    {
                      unblockService(oldWrapper);
                      cleanup(newWrapper);
                      ((SwapBox)BeanBoxFrame.getCurrentBeanBox()).setEventsMenu(true);
                    }
                  // When both methods are missing, only the getter error is reported.
                  if (temOldM==null)
                      throw(new SwapException("SwapManager: There is no getter method for\nstate named "+thisOldName+" at the old S-Module"));
                  if (temNewM==null)
                      throw(new SwapException("SwapManager: There is no setter method for\nstate named "+thisNewName+" at the new S-Module"));
                 try
                  {
                   // The getter is invoked with no arguments, and its single return value becomes
                   // the setter's only argument. A primitive return comes back boxed, and
                   // reflection unboxes it for a primitive setter parameter. Any failure,
                   // including a type mismatch, restores the swap and rethrows with the cause's
                   // message.
                   temOldP=new Object[0];
                   temOldP= new Object[]{temOldM.invoke(oldWrapper.getBean(), temOldP)};
                   temNewM.invoke(newWrapper.getBean(), temOldP);
                  }
                 catch (Exception e)
                  {
                    e.printStackTrace();
                    unblockService(oldWrapper);
                    cleanup(newWrapper);
                    ((SwapBox)BeanBoxFrame.getCurrentBeanBox()).setEventsMenu(true);
                    throw (new SwapException("SwapManager: Transfering state failed\n   "+e.getMessage()));
                  }
                }

               // after mapping, check for time expired
               synchronized (this)
                  {
                    // The timeout is checked only once, after every pair has been copied, so a
                    // slow transfer is not interrupted midway. The restore runs after the new bean
                    // has already received the values.
                    if (expire)
                      {
                        // time out, stop swap, restore everything
                        unblockService(oldWrapper);
                        cleanup(newWrapper);

                        // re-enable the events menu
                        ((SwapBox)BeanBoxFrame.getCurrentBeanBox()).setEventsMenu(true);
                        throw (new SwapException("SwapManager: Time up. Swap Transaction aborted"));
                      }
                  }

	}     


	/**
	 * Serializes the old bean through oldWrapper.writeNakedBean into _tmpFile.dat in the working
	 * directory, reopens that file for reading, then passes the stream to the first public method
	 * of the new bean named readObject, ignoring case. The SwapException raised when no such
	 * method exists is caught by the catch below. It therefore surfaces with the "Handle
	 * serialization failed" prefix, after the restore steps.
	 */
	private void  handleSerialization()
	throws SwapException
	{
              try
                  {
                   // first, make the old bean serialized
                   File tempFile = new File("_tmpFile.dat");
                   ObjectOutputStream objOut = new ObjectOutputStream(new FileOutputStream(tempFile));
                   System.out.println("I am at position 7");
                   oldWrapper.writeNakedBean(objOut);
                   System.out.println("I am at position 6");
                   // The output stream is closed before the input stream opens, because the
                   // ObjectInputStream constructor reads the stream header from the file at once.
                   objOut.close();
                   System.out.println("I am at position 5");
                   ObjectInputStream objIn = new ObjectInputStream(new FileInputStream(tempFile));
                   System.out.println("I am at position 4");
                   tempFile.delete();           // done with this tmp file
                   System.out.println("I am at position 3");

                   // now, deserialize into the new bean
                   // Unless we force the developer to give us the parameter information about
                   // the readObject() method in the new bean, we cannot do this through reflection
                   // Now we assume the parameter to readObject() is an ObjectInputStream
                   // 
                   boolean flagFindMethod=false;
                   // getMethods returns only public methods, inherited ones included, so only a
                   // public readObject qualifies. The method found must accept the single
                   // ObjectInputStream argument.
                   Method[] temM= newWrapper.getBean().getClass().getMethods();
                   for (int i=0; i< temM.length; i++)   
                   {
                     if (temM[i].getName().equalsIgnoreCase("readObject"))
                        {
                          Object[] tem= new Object[1];
                          tem[0]= objIn;
                          temM[i].invoke(newWrapper.getBean(), tem);     // readObject from the old one
                          flagFindMethod= true;
                          break;
                        }
                   }
                   if (!flagFindMethod)
                      throw(new SwapException("SwapManager: There is no readObject at the new beanDe-serialization failed"));
                  }
              catch (Exception e)
                  {
                    unblockService(oldWrapper);
                    cleanup(newWrapper);

                    // re-enable the events menu
                    ((SwapBox)BeanBoxFrame.getCurrentBeanBox()).setEventsMenu(true);
                    throw (new SwapException("Handle serialization failed:\n"+e.getMessage()));
                  }    
	}



        /**
         * Chooses the transfer mode from the single <Serialization> element. Anything but exactly
         * one such element restores the swap and throws.
         */
        public void handleState(Node stateNode)
        throws SwapException
        {
           NodeList nl,cnl;
           Element state;
           Element root2 = (Element)stateNode;
           // we only know the name of the state. For each state, we try to locat getter
           // and setter which have the same name and param type. If we can't find one, throw
           // Swap Exception   ---- hide getter and setter

           // first, check if we need to do serialization for state transfer
              nl= root2.getElementsByTagName("Serialization");
              if (nl.getLength()!=1 ||  (nl.item(0).getNodeType()!=Node.ELEMENT_NODE))
              {
               unblockService(oldWrapper);
               cleanup(newWrapper);

               // re-enable the events menu
               ((SwapBox)BeanBoxFrame.getCurrentBeanBox()).setEventsMenu(true);        
               throw(new SwapException("SwapManager: Parse Serialization node failed"));
              }
              // The text must equal "true" exactly; "TRUE", " true" or an empty <Serialization/>
              // all select the mapping rules.
              cnl=nl.item(0).getChildNodes();
              // true transfers the whole state through serialization, else the mapping rules do
              if (cnl.getLength()== 1 && cnl.item(0).getNodeType()== Node.TEXT_NODE &&
                        cnl.item(0).getNodeValue().equals("true"))
              { handleSerialization(); }
              else 
                handleMappingRules(stateNode);
        }


        /**
         * Reads the method name from the single <swap_method> element. Unless the name is "null"
         * in any letter case, it calls the first public method of the new bean with that name,
         * ignoring case and passing no arguments, then unblocks the new wrapper. In either case
         * the old wrapper is cleaned up at the end.
         */
        public void handlePostProcess(Node requestNode)
        throws SwapException
        {
             String swapMethodString="";
             NodeList nl,cnl;
             Element root3 = (Element)requestNode;
             nl= root3.getElementsByTagName("swap_method");
             if (nl.getLength()!=1 || nl.item(0).getNodeType()!=Node.ELEMENT_NODE)
              {
               unblockService(oldWrapper);
               cleanup(newWrapper);

              // re-enable the events menu
               ((SwapBox)BeanBoxFrame.getCurrentBeanBox()).setEventsMenu(true);      
               throw(new SwapException("SwapManager: Parsing swap_method failed"));
              }
             cnl= nl.item(0).getChildNodes();
             // If <swap_method> is empty or has mixed children, the name stays "". That is not
             // "null", so no method matches and the swap is rolled back with the
             // missing-swapMethod error.
             if ((cnl.getLength()==1)&& (cnl.item(0).getNodeType()==Node.TEXT_NODE))
               if (cnl.item(0).getNodeValue()!=null)
                 swapMethodString=cnl.item(0).getNodeValue();
             Method[] temM= newWrapper.getBean().getClass().getMethods();
             boolean flagFindMethod=false;

             // With "null" this method never unblocks the new wrapper, yet the old one is still
             // cleaned up.
             if (!swapMethodString.equalsIgnoreCase("null"))
             {
              for (int i=0; i< temM.length; i++)
                if (temM[i].getName().equalsIgnoreCase(swapMethodString))
                  { flagFindMethod=true;
                    try{
                         Object[] tem2=new Object[0];
                         // An empty argument array raises IllegalArgumentException if the first
                         // name match takes parameters, and the catch treats that like any other
                         // invocation failure. Later overloads are not tried, because the search
                         // stops at the first name match.
                         temM[i].invoke(newWrapper.getBean(), tem2);

                         // unblock the new module if the swap_method() has been called
	                 unblockService(newWrapper);
                       }
                    catch (Exception e)
                       {
                    unblockService(oldWrapper);
                    cleanup(newWrapper);
                    // re-enable the events menu
                    ((SwapBox)BeanBoxFrame.getCurrentBeanBox()).setEventsMenu(true);      
                         throw(new SwapException("SwapManager: Invoke method at new Module failed\n   "+e.getMessage()));
                       }
                    // Reached only after a successful call, since the catch always throws.
                    break;
                  }
              if (!flagFindMethod)
                {
                 unblockService(oldWrapper);
                 cleanup(newWrapper);
                 ((SwapBox)BeanBoxFrame.getCurrentBeanBox()).setEventsMenu(true);
                 throw (new SwapException("SwapManager: There is no swapMethod() at the new S-Module"));}
             }

             // This runs only after the swap method succeeded or was skipped by "null". The events
             // menu is then set disabled, as handlePreProcess left it.
             cleanup(oldWrapper);     // finally, delete the old one from the beanpane
             ((SwapBox)BeanBoxFrame.getCurrentBeanBox()).setEventsMenu(false);                  
        }
                
}
