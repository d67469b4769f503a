package com.garnera.canopy.Utility.swing;

import javax.swing.JSplitPane;

/**
 * JSplitPaneSizer
 * 
 * Description: Split pane can be sized proportionally to it's placement in the panes
 */
public class JSplitPaneSizer
{
    /**
     * Stays null until a pane is given; while null, the current size falls back to the saved
     * proportion and recall does nothing.
     */
    JSplitPane m_ThePane=null;
    double  m_dProportionalSize=.5 ;

    /**
     * return the size defined as a proportion of the pane we are monitoring.
     * This is set when the state of the pane is saved.
     * @return the size of the splitter divider as a proportion of the split pane's containing panes
     */
    public double getSavedProportionalSize()    {   return m_dProportionalSize;    }

    /**
     * Set the current proportional saved size
     * @param dSize the size proportional to the splitting containers to save as the current position
     */
    public void setSavedProportionalSize( double dSize )    {   m_dProportionalSize=dSize ;  }

    public JSplitPaneSizer( JSplitPane rootPane )   { this( rootPane, .5 );  }

    public JSplitPaneSizer( JSplitPane rootPane, double dProportionalSize ) {
        m_ThePane=rootPane ;
        m_dProportionalSize=dProportionalSize ;
    }

    public void setSplitter( JSplitPane rootPane )  {    m_ThePane=rootPane; }

    /**
     * Get the current size of the pane as size proportional to the containing panes
     * @return the size of the divider as a ratio of the size of the containing elements panes
     */
    public double getCurrentProportionalSize() {

        // With no pane, the saved value is returned, so saving before a pane is set keeps the old
        // proportion.
        if( m_ThePane==null )
            return( m_dProportionalSize );

        double dDivider= m_ThePane.getDividerLocation() ;

        int orientation=m_ThePane.getOrientation() ;

        double dComponentSize=0;

        // Height for a vertical split, width otherwise, because the divider location is measured
        // along that axis. Example: divider at 150 in a pane 600 wide gives 0.25.
        dComponentSize=( orientation==JSplitPane.VERTICAL_SPLIT ) ?
                m_ThePane.getHeight() :  m_ThePane.getWidth()  ;

        // A pane not yet laid out has size 0, so this gives NaN or Infinity, and saveSplitterState
        // would store it.
        return( dDivider/dComponentSize );
    }

    /**
     * Tell the sizer to update it's proportional size as determined by the current state of the pane
     */
    public void saveSplitterState()
    {
        m_dProportionalSize = getCurrentProportionalSize();
    }

    /**
     * Tell the sizer to adjust the pane size proportionale to it's saved size
     */
    public void recallSplitterState()
    {
        if( m_ThePane != null )  {
            try {
                // JSplitPane rejects proportions outside 0.0 to 1.0; any exception is swallowed so
                // the divider stays where it is.
                m_ThePane.setDividerLocation( m_dProportionalSize );
            }
            catch( Exception e )    {

            }
        }
    }
}
