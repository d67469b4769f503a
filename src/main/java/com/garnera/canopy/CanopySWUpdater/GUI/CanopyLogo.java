/*
 * Shows a borderless window holding one image label; main creates it on the Swing event thread,
 * and closing it ends the JVM.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;

public class CanopyLogo extends javax.swing.JFrame {

    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;

    public CanopyLogo() {
        initComponents();
		ImageIcon image = new ImageIcon(CanopyLogo.class.getResource("CanopyLogo.PNG"));
		jLabel1.setIcon(image);
		// Runs after the pack in initComponents, so this fixed 300 x 250 size replaces the packed
		// size.
		this.setSize(300, 250);
    }

    private void initComponents() {
		
        jPanel1 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();

		setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		setUndecorated(true);
		jPanel1.setLayout(new BorderLayout());
		jPanel1.add(jLabel1,BorderLayout.CENTER);
		getContentPane().add(jPanel1,BorderLayout.CENTER);
		pack();
		
    }

  
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                new CanopyLogo().setVisible(true);
            }
        });
    }

}
