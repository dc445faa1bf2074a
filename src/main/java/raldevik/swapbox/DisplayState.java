package raldevik.swapbox;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Panel;
import java.awt.TextArea;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStreamWriter;

import sun.beanbox.ErrorDialog;

/**
 * Final configuration step. It shows the complete XML built from all earlier states and saves it.
 */
public class DisplayState extends SwapConfigState
{
	private TextArea	displayArea;

	public DisplayState(SwapConfigState previousState) 
	{
		super();

		// remember previous state  
		this.previousState = previousState;
		// Links this state after its predecessor; getXMLString relies on that link to walk the
		// chain.
		previousState.setNextState(this);

		// create the state panel
		statePanel = new Panel();
		statePanel.setLayout(null);
		statePanel.setBackground(Color.lightGray);
		statePanel.setBounds(12, 12, 409, 385);
		
		displayArea = new TextArea();
		displayArea.setEditable(false);
		statePanel.add(displayArea);
		displayArea.setBounds(12, 12, 392, 365);

		panelTitle = "Display XML Format Configuration";
		// activate builds the XML text, so the display is filled as soon as the state is created.
		activate();
	}

	public String toString()
	{
		return("This is an instance of DisplayState");
	}
	
	/**
	 * Open a FileDialog for user to specify the file to be saved
	 * (default name untitled.xml).
	 * Then, after save it to a XML format file, transits to the terminal state and 
	 * return it.
	 */ 
	public SwapConfigState handleForwardEvent()
	{
		FileDialog saveFileDialog=new FileDialog(editor, "Save Swap Config File", FileDialog.SAVE );
		saveFileDialog.setDirectory(System.getProperty("user.dir"));
		saveFileDialog.setFile("untitled.xml");
		saveFileDialog.show();

		String file = saveFileDialog.getFile();
		// If the dialog is cancelled, null is returned and the wizard stays on this step.
		if (file != null)
		{
			String dir = saveFileDialog.getDirectory() ;
			File myFile = new File(dir, file);
			// the writer is closed even when writing fails; a failure keeps the wizard on this step
			try (OutputStreamWriter out =  new FileWriter(myFile))
			{ 
				out.write(xmlString, 0, xmlString.length()); 
				out.flush();
			}
			catch (Exception e1)
			{ new ErrorDialog( editor, "Error when save XML file"); return null; }

		}
		else return null;

		return new TerminalState();
	}

	/**
	 * Set the title of forward button to "Forward"
	 * Activate and return the previous state
	 */ 
	public SwapConfigState handleBackwardEvent()
	{

		// Undoes the "Finish" label that activate set.
		editor.getForwardButton().setLabel("Forward");
	
		if (previousState != null)
			previousState.activate();

		return previousState;
	}

	public String getXMLString()
	{
		SwapConfigState currentState;

		currentState = this;
		xmlString= "<?xml version='1.0' encoding='us-ascii'?>\n\n<swap>";

		// Walks back to the first state, then appends each state's fragment up to but not
		// including this one, in order.
		while (currentState.getPreviousState() != null)
		{ currentState=currentState.getPreviousState(); }

		while (currentState != this)
		{
			xmlString=xmlString+ (currentState.getXMLString());
			currentState =currentState.getNextState();
		}

		xmlString= xmlString+"\n</swap>";
		return xmlString;

	} 

	public void activate()
	{
		// Modify the title of forward button
		editor.getForwardButton().setLabel("Finish");
		xmlString=getXMLString();		
		displayArea.setText(xmlString);
	}
					
}
