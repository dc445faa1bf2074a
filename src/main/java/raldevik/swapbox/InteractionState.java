package raldevik.swapbox;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.util.Vector;

/**
 * Wizard step that lets the user send a changed event of the old bean to another method of the new
 * bean. Each press of Change appends one change_TargetMethod entry to xmlString.
 */
public class InteractionState extends SwapConfigState {

    private Label changedLabel = new Label();
    private java.awt.List changedList = new java.awt.List(0);
    private Label descriptionLabel = new Label();
    private TextArea descriptionArea = new TextArea();
    private Label alternativeLabel = new Label();
    private java.awt.List methodsList = new java.awt.List(0);
    private Button changeButton = new Button();
    private Vector changedEvents = new Vector();
    private AdapterCenter ac;
//Holds the list of alternative (potentially called at time of swap) methods
    Vector alternativeMethods = new Vector();
//The changed event whose alternatives methodsList shows
    SwapEventInfo alternativeEvent = null;

    public String toString() {
        return "This is an instance of InteractionState";
    }

    /**
     * Links itself after previousState in the state chain. It fills the changed-events list once,
     * from the report AdapterCenter gives for the new bean against the old one.
     */
    public InteractionState(SwapConfigState previousState) {
        super();
        this.previousState = previousState;
        previousState.setNextState(this);
        ac = AdapterCenter.getInstance();

        statePanel = new Panel();
        statePanel.setLayout(null);
        statePanel.setBackground(Color.lightGray);
        statePanel.setBounds(12, 12, 409, 385);
        changedLabel.setText("Changed Events");
        statePanel.add(changedLabel);
        changedLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        changedLabel.setBounds(48, 24, 100, 40);
        statePanel.add(changedList);
        changedList.setBounds(36, 72, 120, 108);
        changedList.addActionListener(new ChangedListHandler());
        changedList.setMultipleMode(false);


        // Rows are added in the same order as changedEvents, so a row index in changedList is also
        // an index into changedEvents.
        changedEvents = ac.report(editor.getNewWrapper().getBean(), editor.getOldWrapper().getBean()).getChangedEvents();
        for (int i = 0; i < changedEvents.size(); i++) {
            changedList.add(((SwapEventInfo) changedEvents.elementAt(i)).getEventName());
        }


        descriptionLabel.setText("Description");
        statePanel.add(descriptionLabel);
        descriptionLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        descriptionLabel.setBounds(240, 24, 100, 40);
        statePanel.add(descriptionArea);
        descriptionArea.setBounds(204, 72, 168, 108);
        alternativeLabel.setText("Alternative Methods");
        statePanel.add(alternativeLabel);
        alternativeLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        alternativeLabel.setBounds(36, 192, 120, 40);
        statePanel.add(methodsList);
        methodsList.setBounds(36, 228, 120, 120);
        methodsList.setMultipleMode(false);
        changeButton.setLabel("Change");
        statePanel.add(changeButton);
        changeButton.setBackground(Color.lightGray);
        changeButton.setFont(new Font("Dialog", Font.BOLD, 12));
        changeButton.setBounds(240, 264, 82, 36);
        changeButton.addActionListener(new ChangeButtonHandler());

        panelTitle = "Config Interactions";
        xmlString = "";
    }

    /**
     * The display state is built only the first time; after that the existing next state is
     * reactivated and reused.
     */
    public SwapConfigState handleForwardEvent() {

        if (nextState == null) {
            return new DisplayState(this);
        } else {
            nextState.activate();
            return nextState;
        }
    }

    /**
     * Drops every policy recorded so far.
     */
    public SwapConfigState handleResetEvent() {
        xmlString = "";
        return null;
    }

    public void activate() {
    }

    /**
     * One policy element holding every entry chosen so far; empty when nothing was chosen.
     */
    public String getXMLString() {
        return "\n    <interaction_policy>" + xmlString + "\n    </interaction_policy>";
    }

    private class ChangeButtonHandler implements ActionListener {

        public void actionPerformed(ActionEvent ae) {
            // Needs a selected alternative; with no changed events there is nothing to redirect.
            if (changedEvents.size() == 0 || methodsList.getSelectedIndex() == -1) {
                return;
            }
            //get new swap method and swap event info
            SwapEventInfo sei = alternativeEvent;
            // alternativeMethods and methodsList are filled in the same sorted order, so the
            // selected row indexes the vector.
            MethodDescriptor md = (MethodDescriptor) alternativeMethods.elementAt(methodsList.getSelectedIndex());
            Class[] newParams = md.getMethod().getParameterTypes();
            Class[] oldParams = sei.getTargetMethod().getParameterTypes();

            // Each press appends a new entry, so earlier choices, even for the same event, are
            // kept. Types come from Class.getName, e.g. "int", "java.lang.String", or "[I" for
            // int[].
            xmlString = xmlString + "\n        <change_TargetMethod>";
            xmlString = xmlString + "\n            <event_source>" + ac.getBeanName(sei.getSource()) + "</event_source>";
            xmlString = xmlString + "\n            <event_name>" + sei.getEventName() + "</event_name>";
            xmlString = xmlString + "\n            <old_method>";
            xmlString = xmlString + "\n                <method_name>" + sei.getTargetMethod().getName() + "</method_name>";
            for (int i = 0; i < oldParams.length; i++) {
                xmlString = xmlString + "\n                <parameter_type>" + oldParams[i].getName() + "</parameter_type>";
            }
            xmlString = xmlString + "\n            </old_method>";
            xmlString = xmlString + "\n            <new_method>";
            xmlString = xmlString + "\n                <method_name>" + md.getMethod().getName() + "</method_name>";
            for (int i = 0; i < newParams.length; i++) {
                xmlString = xmlString + "\n                <parameter_type>" + newParams[i].getName() + "</parameter_type>";
            }
            xmlString = xmlString + "\n            </new_method>";
            xmlString = xmlString + "\n        </change_TargetMethod>";


        }
    }

    /**
     * Rebuilds the alternatives each time an event row fires an action, which AWT List does on
     * double-click or Enter.
     */
    private class ChangedListHandler implements ActionListener {

        public void actionPerformed(ActionEvent ae) {
            //get the swap event info
            SwapEventInfo sei = (SwapEventInfo) changedEvents.elementAt(changedList.getSelectedIndex());

            descriptionArea.setText(sei.toString());
            alternativeEvent = sei;

            //start over with the alternatives of the selected event only
            alternativeMethods.removeAllElements();
            // Both the vector and the list are cleared so alternatives of an earlier event don't
            // mix in.
            methodsList.removeAll();

            //fill the methods list box with alternative methods:
            //methods of the new version that take no parameters and return void,
	    //or have the same signature as the method called
            try {
                MethodDescriptor[] methods;
                // Candidates come from the class of the new bean, not the old one.
                Class classOfBean = editor.getNewWrapper().getBean().getClass();
                BeanInfo bi = Introspector.getBeanInfo(classOfBean);
                methods = bi.getMethodDescriptors();

                Class[] eventParams = sei.getListenerMethod().getParameterTypes();
                Class[] eventExceptions = sei.getListenerMethod().getExceptionTypes();

                for (int i = 0; i < methods.length; i++) {
                    MethodDescriptor md = methods[i];
                    Class[] methodParams = md.getMethod().getParameterTypes();
                    Class[] methodExceptions = md.getMethod().getExceptionTypes();

                    //0 arg methods
                    if (methodParams.length == 0 && methodExceptions.length == 0) {
                        // A no-arg void method with no declared exceptions qualifies whatever the
                        // event. If the listener method also takes no parameters and declares no
                        // exceptions, the check below adds the same method a second time.
                        if (md.getMethod().getReturnType() == void.class) {
                            alternativeMethods.addElement(md);
                        }
                    }

                    //find all methods that take all parameters of event (same method essentially)
                    //and attempt to use the method as the target method
                    //ie subclasses of parameters                    

                    //check parameter types
                    if (eventParams.length == methodParams.length) {
                        //check throwables
                        if (eventExceptions.length <= methodExceptions.length) {
                            boolean isCont = true;
                            for (int j = 0; j < eventParams.length; j++) {
                                // Parameters are matched pair by pair in order; one failing pair
                                // rejects the method. Return type is not checked here.
                                if (!ac.isSubclass(eventParams[j], methodParams[j])) {
                                    isCont = false;
                                    break;
                                }
                            }
                            for (int j = 0; j < eventExceptions.length; j++) {
                                if (!ac.isSubclass(eventExceptions[j], methodExceptions[j])) {
                                    isCont = false;
                                    break;
                                }
                            }
                            if (isCont) {
                                alternativeMethods.addElement(md);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                //introspection failures leave the alternatives found so far
            }

            // Sorting keeps the vector in the same order as the rows added next, which the Change
            // handler relies on.
            sortMethods(alternativeMethods);
            for (int i = 0; i < alternativeMethods.size(); i++) {
                methodsList.add(((MethodDescriptor)alternativeMethods.elementAt(i)).getName());
            }
        }
    }



    /**
     * Bubble sort by name, in place, ascending by String.compareTo, so upper-case names come
     * before lower-case ones. Each pass moves the largest remaining name to i + 1. With 0 or 1
     * elements i starts below 0 and nothing runs. Equal names are never swapped.
     */
    private void sortMethods(Vector methods) {
        MethodDescriptor md;
        for (int i = methods.size() - 2; i >= 0; i--) {
            for (int j = 0; j <= i; j++) {
                if (((MethodDescriptor) methods.elementAt(j)).getName().compareTo(((MethodDescriptor) methods.elementAt(j + 1)).getName()) > 0) {
                    md = (MethodDescriptor) methods.elementAt(j);
                    methods.setElementAt(methods.elementAt(j + 1), j);
                    methods.setElementAt(md, j + 1);
                }
            }
        }
    }
}
