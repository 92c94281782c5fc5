/*
 * A slide-show demo whose showFrame runs test instead of the inherited display. When the player's
 * model is a DefaultListModel, test appends one slide holding a labeled rectangle, then starts the
 * show. main creates and shows the demo on the event thread.
 */
package com.syvotia.swing.demo.slideshow;

import com.syvotia.chart.geom.RectangleNode;
import com.syvotia.swing.JBean;
import com.syvotia.swing.JSlideShowPlayer;
import com.syvotia.swing.Slide;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

public class SimpleSlideShowDemo extends JBean {

    private JSlideShowPlayer slideShow = new JSlideShowPlayer();

    private void test(){
            // A slide is appended only when the model is a DefaultListModel; for any other model
            // the show starts with the slides it already has.
            if(slideShow.getModel() instanceof DefaultListModel){
                DefaultListModel model = (DefaultListModel)slideShow.getModel();
                Slide slide = new Slide();
                RectangleNode r = new RectangleNode();
                // The rectangle is placed at x 5, y 10 and is 200 wide and 150 high; its user
                // object is the label text.
                r.setBounds(5, 10, 200, 150);
                r.setUserObject("Start Show...");
                slide.addNode(r);
                model.addElement(slide);
            }
            slideShow.startShow();
    }

    @Override
    public void showFrame() {
                test();
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run(){
                SimpleSlideShowDemo demo = new SimpleSlideShowDemo() ;
                demo.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
                demo.showFrame();
            }
        });
    }

}
