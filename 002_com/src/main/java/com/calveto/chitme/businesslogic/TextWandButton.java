/*
 * A JButton that draws one of four given images centred in its bounds, chosen by state: disabled,
 * pressed, rollover or normal. The standard button painting then runs over it, with the content
 * area fill turned off.
 */
package com.calveto.chitme.businesslogic;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.DefaultButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class TextWandButton extends JButton
{

    Image normal = new ImageIcon("/home/jdoe/Desktop/Button/add-contact_normal.png").getImage();
    Image down;
    Image highlight;
    Image disabled;

    public TextWandButton(Image normal, Image down, Image highlight, Image disabled)
    {
        super(new ImageIcon("ADD CONTACT"));
        this.setContentAreaFilled(false);
        // Replaces the image loaded by the field initializer with the one passed in.
        this.normal = normal;
        this.down = down;
        this.highlight = highlight;
        this.disabled = disabled;
    }

    @Override
    public void paintComponent(Graphics g)
    {
        // The cast throws ClassCastException if the button is given a model that is not a
        // DefaultButtonModel.
        DefaultButtonModel bmodel = (DefaultButtonModel) super.getModel();
        Image im = normal;
        // Every state is centred using the normal image's size. For example, a 100-pixel-wide
        // button with a 40-pixel image gives imageX = 30.
        int imageX = (getWidth() - im.getWidth(this)) / 2;
        int imageY = (getHeight() - im.getHeight(this)) / 2;

        if (!super.isEnabled())
        {
            g.drawImage(disabled, imageX, imageY, this);
        } else if (bmodel.isPressed())
        {
            g.drawImage(down, imageX, imageY, this);
        } else if (bmodel.isRollover())
        {
            g.drawImage(highlight, imageX, imageY, this);
        } else if (bmodel.isEnabled())
        {
            g.drawImage(normal, imageX, imageY, this);
        } else
        {
            g.drawImage(normal, imageX, imageY, this);
        }
        super.paintComponent(g);
    }
}
