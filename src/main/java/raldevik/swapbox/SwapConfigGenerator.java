package raldevik.swapbox;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Collects the variable names usable in mapping rules. These are read-write bean properties, plus
 * names taken from swapGet methods of the old bean and swapSet methods of the new bean.
 */
public class SwapConfigGenerator {
    /**
     * Creates the vector of all properties of OldModuleName, 
     * including the swapGet methods
     * @param oldBean specifies the old bean
     * @return a vector of old properties
     */
    public static Vector analyzeOldVars(Object oldBean) throws SwapException {      
        Vector oldVars = new Vector();
        Class classOfOldBean = oldBean.getClass();
        PropertyDescriptor[] pds;
        try {
            //first determine the accessing and mutator methods
            BeanInfo bi = Introspector.getBeanInfo(oldBean.getClass());
            pds = bi.getPropertyDescriptors();
        }catch (IntrospectionException e){
            // Introspection failure is rethrown as a SwapException with the cause's text appended.
            throw new SwapException("MappingRulesState: Couldn't introspect" + e);
        }
        Method readMethod;
        Method writeMethod;
        for (int i = 0; i < pds.length; i++) {
            readMethod = pds[i].getReadMethod();
            writeMethod = pds[i].getWriteMethod();
            
            // Only properties with both a getter and a setter count; read-only and write-only ones
            // are left out.
            if (readMethod != null && writeMethod != null) {
                oldVars.addElement(pds[i].getName());
            }
        }
	
        //add swapGet methodDescriptors
        Method[] bmds = classOfOldBean.getMethods();
        for (int i = 0; i < bmds.length; i++) {
            String methodName = bmds[i].getName();
            if (methodName.startsWith("swapGet")) {
                boolean isAdded = false;
                for (int j = 0; j < oldVars.size(); j++) {
                    //check to see if property already covered method, should really check params
                    if ( ((String)oldVars.elementAt(j)).equalsIgnoreCase(methodName.substring(7)) ) {  //7 is length of "swapGet"
                        isAdded = true;
                        break;
                    }
                }
                if (!isAdded) {
                    oldVars.addElement(methodName.substring(7));  //7 is length of "swapGet"
                }
            }
        }
        return oldVars;
    }

    /**
     * Creates the vector of all properties of NewModuleName, 
     * including the swapSet methods 
     * @param newBean specifies the new bean
     * @return a vector of new properties
     */
    public static Vector analyzeNewVars(Object newBean) throws SwapException {      
        Vector newVars = new Vector();
        Class classOfNewBean = newBean.getClass();    
        PropertyDescriptor[] pds;
        try {
            //first determine the accessing and mutator methods
            BeanInfo bi = Introspector.getBeanInfo(newBean.getClass());
            pds = bi.getPropertyDescriptors();
        }catch (IntrospectionException e){
            throw new SwapException("MappingRulesState: Couldn't introspect" + e);
        }
        Method readMethod;
        Method writeMethod;
        for (int i = 0; i < pds.length; i++) {
            readMethod = pds[i].getReadMethod();
            writeMethod = pds[i].getWriteMethod();
            
            // Same rule as for the old bean: a property needs both getter and setter.
            if (readMethod != null && writeMethod != null) {
                newVars.addElement(pds[i].getName());
            }
        }
    
        //add swapSet methodDescriptors
        Method[] bmds = classOfNewBean.getMethods();
        for (int i = 0; i < bmds.length; i++) {
            String methodName = bmds[i].getName();
            if (methodName.startsWith("swapSet")) {
                boolean isAdded = false;
                for (int j = 0; j < newVars.size(); j++) {
                    //check to see if property already covered method
                    if ( ((String)newVars.elementAt(j)).equalsIgnoreCase(methodName.substring(7)) ) {  //7 is length of "swapSet"
                        isAdded = true;
                        break;
                    }
                }
                if (!isAdded) {
                    newVars.addElement(methodName.substring(7));  //7 is length of "swapSet"
                }
            }
        }
    
        return newVars;
    }
}
