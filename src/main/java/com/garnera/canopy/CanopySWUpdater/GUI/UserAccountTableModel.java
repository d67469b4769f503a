/*
 * Presents a list of UserLoginAccount objects as a read-only Swing table with login ID and
 * password columns, masking passwords with asterisks unless text display is switched on. The
 * constructor keeps the list it is given rather than a copy, so adding, deleting and moving rows
 * here changes the caller's list. Changes made to an account elsewhere must be reported through
 * accountUpdated so views refresh. Each method that changes the list or the display mode fires a
 * table event, so attached tables redraw.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.Utility.net.UserLoginAccount;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class UserAccountTableModel extends javax.swing.table.AbstractTableModel {

	protected static final int COL_LOGIN_ID = 0;
	protected static final int COL_PASSWORD = 1;
	
	protected static final String[] COL_NAMES = new String[]{
		"Login ID",
		"Password"
	};

	/**
	 * May be null; getRowCount then reports zero rows.
	 */
	protected java.util.ArrayList m_accountList = null;
	protected boolean m_displayPasswordAsText = false;
	
	public UserAccountTableModel(java.util.ArrayList accountList){
		m_accountList = accountList;
	}

	/**
	 * 
	 * @param rowIndex the index of the selected row
	 * @return the selected account. If row index is out or range, 
	 * return null.
	 */
	public UserLoginAccount getSelectedAccount(int rowIndex){
		if(rowIndex < 0 || rowIndex >= getRowCount()){
			return null;
		}else{
			UserLoginAccount account = (UserLoginAccount)m_accountList.get(rowIndex);
			return account;
		}
	}
	public void setDisplayPasswordAsText(boolean displayAsText) {
		m_displayPasswordAsText = displayAsText;
		fireTableDataChanged();
	}
	
	protected String convertPassword(String pwd){
		if(pwd == null){
			pwd = "";
		}
		if(pwd.length() == 0 || m_displayPasswordAsText){
			return pwd;
		}else{
			// The regex '.' matches any character except line terminators, so "abc" becomes "***";
			// a null password is turned into an empty string first and stays empty.
			return pwd.replaceAll(".", "*");
		}
	}

	public int getRowCount() {
		return (m_accountList == null ? 0 : m_accountList.size());
	}
	
	public Class getColumnClass(int columnIndex){
		return java.lang.String.class;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex){
		return false;
	}
	
	public void addAccount(UserLoginAccount userAccount){
		m_accountList.add(userAccount);
		// The account is always appended, so the new row's index is the list size minus one after
		// the add.
		fireTableRowsInserted(m_accountList.size() - 1, m_accountList.size() - 1);
	}
	
	public void deleteAccount(int rowIndex){
		if(rowIndex < 0 || rowIndex >= getRowCount()){
			return;
		}
		fireTableRowsDeleted(rowIndex, rowIndex);
		m_accountList.remove(rowIndex);
	}
	
	public void accountUpdated(int rowIndex){
		if(rowIndex < 0 || rowIndex >= getRowCount()){
			return;
		}
		fireTableRowsUpdated(rowIndex, rowIndex);
	}
	
	public UserLoginAccount find(UserLoginAccount acct){
		for(int i=0; i<m_accountList.size(); i++){
			UserLoginAccount account = (UserLoginAccount)m_accountList.get(i);
			try {
				// An account matches only when both login ID and password are equal; an exception
				// here, such as from a stored account with a null ID or password, is ignored and
				// the scan moves on.
				if( account.getLoginID().equals(acct.getLoginID()) && account.getPassword().equals(acct.getPassword())){
					return account;
				}
			} catch (Exception ignored) {
				//Do nothing.
			}			
		}
		return null;
	}
	
	public boolean moveRowUp(int rowIndex){
		
		// Row 0 has nothing above it and is rejected; otherwise the row swaps places with the one
		// above and the whole table is refreshed.
		if ( rowIndex <= 0 || rowIndex >= getRowCount() ) {
			return false;
		}
		Object temp = m_accountList.get(rowIndex);
		m_accountList.set(rowIndex, m_accountList.get(rowIndex-1));
		m_accountList.set(rowIndex-1, temp);
		fireTableDataChanged();
		return true;
		
	}
	
	public boolean moveRowDown(int rowIndex){
		
		// The last row cannot move down, so valid indexes run from 0 to row count minus 2; with 3
		// rows, only 0 and 1 succeed.
		if ( rowIndex < 0 || rowIndex >= getRowCount() -1 ) {
			return false;
		}
		Object temp = m_accountList.get(rowIndex);
		m_accountList.set(rowIndex, m_accountList.get(rowIndex+1));
		m_accountList.set(rowIndex+1, temp);
		fireTableDataChanged();
		return true;	
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {		
		// Out-of-range cells yield an empty string instead of throwing.
		if(rowIndex < 0 || rowIndex >= getRowCount() ||
			columnIndex < 0 || columnIndex >= getColumnCount()){
			return "";
		}
		UserLoginAccount account = (UserLoginAccount)m_accountList.get(rowIndex);
		switch(columnIndex){
			case COL_LOGIN_ID:
				return account.getLoginID();
			case COL_PASSWORD:{
				String password = account.getPassword();
				if( password == null ){
					password = "";
				}
				if(!m_displayPasswordAsText){
					password = password.replaceAll(".", "*");
				}
				return password;
			}
		}
		return "";
	}

	public int getColumnCount() {
		return COL_NAMES.length;
	}

	public String getColumnName(int columnIndex) {
		if(columnIndex < 0 || columnIndex >= getColumnCount()){
			return "";
		}
		return COL_NAMES[columnIndex];
	}

}
