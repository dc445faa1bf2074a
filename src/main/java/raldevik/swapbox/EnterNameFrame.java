/*
 * Shows a small window asking for a name for the wrapper passed in, and checks each entry with the
 * shared AdapterCenter. Two panels with the same bounds take turns filling the frame, and the
 * input panel is shown first. An accepted name closes the window. A rejected name swaps in an
 * error panel whose OK button brings the input panel back.
 */
package raldevik.swapbox;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import sun.beanbox.WindowCloser;
import sun.beanbox.Wrapper;

public class EnterNameFrame extends Frame
{

    Panel inputNamePanel = new Panel();
    Label inputPanel_label=new Label();
    TextField inputPanel_Field=new TextField();
    Button inputPanel_Button=new Button();

    Panel wrongInputPanel = new Panel();
    Label wrongPanel_label=new Label();
    Button wrongPanel_Button=new Button();

    /**
     * The wrapper whose name is being chosen; it is passed to isNameValid on each attempt.
     */
    Wrapper w;
    String input_Title="Enter Bean Name", wrong_Title="Wrong Input";


    public EnterNameFrame(Wrapper w, Point location)
    {
       this.w= w;

       // With a null layout every child is placed by its own setBounds call. The frame stays
       // hidden until all parts are added and is shown at the end of the constructor.
       setLayout(null);
       setBackground(Color.lightGray);
       setSize(276,155);
       setLocation(location);
       setVisible(false);

       inputNamePanel.setLayout(null);
       add(inputNamePanel);
       inputNamePanel.setBackground(Color.lightGray);
       inputNamePanel.setBounds(12,12,264,132);

       inputPanel_label.setText("Enter A Name For The Bean");
       inputPanel_label.setAlignment(Label.CENTER);
       inputNamePanel.add(inputPanel_label);
       inputPanel_label.setFont(new Font("Dialog", Font.BOLD + Font.ITALIC, 14));
       inputPanel_label.setBounds(24,0,213,35);

       inputNamePanel.add(inputPanel_Field);
       inputPanel_Field.setBounds(12,36,233,34);

       inputPanel_Button.setLabel("OK");
       inputNamePanel.add(inputPanel_Button);
       inputPanel_Button.setBackground(Color.lightGray);
       inputPanel_Button.setFont(new Font("Dialog", Font.PLAIN, 14));
       inputPanel_Button.setBounds(96,84,72,34);

       inputPanel_Button.addActionListener(new OKButtonHandler());

       // wrongInputPanel is built here but not added to the frame; OKButtonHandler adds it only
       // after a rejected name.
       wrongInputPanel.setLayout(null);
       wrongInputPanel.setBackground(Color.lightGray);
       wrongInputPanel.setBounds(12,12,264,132);


       wrongPanel_label.setText("The name has been used. Try again");
       wrongPanel_label.setAlignment(Label.CENTER);
       wrongInputPanel.add(wrongPanel_label);
       wrongPanel_label.setFont(new Font("Dialog", Font.PLAIN, 14));
       wrongPanel_label.setBounds(6,20,240,35);

       wrongPanel_Button.setLabel("OK");
       wrongInputPanel.add(wrongPanel_Button);
       wrongPanel_Button.setFont(new Font("Dialog", Font.PLAIN, 14));
       wrongPanel_Button.setBounds(96,84,72,34);

       wrongPanel_Button.addActionListener(new Wrong_OKButton());

       setTitle(input_Title);
       setVisible(true);

       new WindowCloser(this);
    }





      private class OKButtonHandler implements ActionListener
      {
        /**
         * The typed text is passed as is, without trimming, so surrounding spaces reach
         * isNameValid. The frame is disposed only when the name is accepted. On rejection,
         * removeAll detaches the input panel, which keeps its typed text, and the error panel
         * takes its place with focus on its button.
         */
        public void actionPerformed(ActionEvent e)
        {
            AdapterCenter ac= AdapterCenter.getInstance();
            if (!ac.isNameValid(inputPanel_Field.getText(), w))
            {
              removeAll();
              add(wrongInputPanel);
              wrongPanel_Button.requestFocus();
              setTitle(wrong_Title);
            }
            else 
              dispose();
       }
     }

      private class Wrong_OKButton implements ActionListener
      {
        public void actionPerformed(ActionEvent e)
        {
              // Restores the input panel with the earlier text still in the field, so the user can
              // edit it rather than retype it.
              removeAll();
              add(inputNamePanel);
              inputPanel_Field.requestFocus();
              setTitle(input_Title);
        }
       }




}
