package com.garnera.canopy.CanopySWUpdater.GUI;

import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;

import javax.swing.JMenu;

/**
 * Keeps up to m_maxSize recently used files as menu items, newest first, inserted at m_startPos
 * after a separator that is added only once the first file shows up.
 */
public class MRUFileMenuItems {

	// Max 5 items will be displayed
	private int m_maxSize = 5;
	private LinkedList<FileMenuItem> m_MRUFiles = new LinkedList<FileMenuItem>();
	private ActionListener m_actionListener = null;
	private JMenu m_menu = null;
	private int m_startPos = 0;
	private boolean m_initialized = false;
	
	public MRUFileMenuItems(ActionListener listener, JMenu menu){
		m_actionListener = listener;
		m_menu = menu;
		// With more than two items, the list goes above the last two entries; otherwise it goes at
		// the end. With four items, m_startPos is 2.
		if(menu.getItemCount() > 2){
			m_startPos = menu.getItemCount() - 2; 
		}else{
			m_startPos = menu.getItemCount();
		}
	}
	
	public void initMenuItems(String fileNames){
		// Only need it be initialized once.
		if(m_initialized){
			return;
		}
		
		// if there is nothing in the menu, do nothing.
		if(fileNames == null || fileNames.length() <= 0){
		}else{
			// get file names
			String[] fileNameArray = fileNames.split(";");
			
			// Create menu items
			int pos = m_startPos;
			// Stops after m_maxSize accessible files, so later names in the string are dropped
			// rather than evicting earlier ones.
			for(int i = 0; i < fileNameArray.length && m_MRUFiles.size() < m_maxSize; i++){
				
				// filter out non-exist file
				FileMenuItem item = new FileMenuItem(fileNameArray[i]);
				if(item.isFileAccessible()){
					m_MRUFiles.add(item);

					// Add the listener for each menu item
					item.addActionListener(m_actionListener);
					
					// if this is the first MRU file, add a separator before it
					if(m_MRUFiles.size() == 1){
						// The separator takes the slot at m_startPos, so m_startPos moves past it
						// and pos moves with it, keeping files below the separator.
						m_menu.insertSeparator(m_startPos++);
						m_initialized = true;
						pos++;
					}
					
					m_menu.insert(item, pos++);
				}
			}
		}
		// Set even when no file was added, so a later addFile sees it as initialized and inserts
		// no separator.
		m_initialized = true;
	}
	
	/**
	 * Add one file name into the menu.
	 * It will move the file to the top if the list already contains this file 
	 * @param fileName
	 */
	public void addFile(String fileName){
		
		if(fileName == null || fileName.length() == 0){
			return;
		}
		for( int i = 0; i < m_MRUFiles.size(); i++){
			if( m_MRUFiles.get(i).getPath().equals(fileName) ){
				// The last opened file is already on top, so do nothing.
				if( i == 0){	
					return;
				}
				// otherwise, move this file to the top
				FileMenuItem fileItem = m_MRUFiles.remove(i);
				// The item has to be removed from the menu before it is inserted again at the top,
				// so it never shows up twice.
				m_menu.remove(fileItem);
				m_MRUFiles.add(0, fileItem);
				m_menu.insert(fileItem, m_startPos);
				return;
			}
		}
		
		if(!m_initialized){
			m_menu.insertSeparator(m_startPos++);
			m_initialized = true;
		}
		
		FileMenuItem fileItem = new FileMenuItem(fileName);
		// Add the listener for this menu item
		fileItem.addActionListener(m_actionListener);
		m_MRUFiles.add(0, fileItem);
		m_menu.insert(fileItem, m_startPos);
		// Eviction happens after the insert, so the list briefly holds m_maxSize + 1 items and
		// then drops the oldest.
		if(m_MRUFiles.size() > m_maxSize){
			// remove the last one
			FileMenuItem item = m_MRUFiles.removeLast();
			m_menu.remove(item);
		}
		
	}
	
	/**
	 * Get the file to open with the input display name. 
	 * @param displayName: Item name clicked by the user; It is usually the file path.
	 * @return: the file to open. 
	 */
	public File getFileToOpen(String displayName){
		// Examine if the recently used file list contains the file.
		// If it is, pop this item from recently used list. Otherwise, return null
		for(int i = 0; i < m_MRUFiles.size(); i++){
			if(m_MRUFiles.get(i).isFileMatchDisplayName(displayName)){
				// A matched item is taken out of both the list and the menu, so the caller has to
				// add it again with addFile to keep it.
				FileMenuItem fileItem = m_MRUFiles.remove(i);
				m_menu.remove(fileItem);
				return fileItem.getFile();
			}
		}
		return null;
	}
	
	public boolean contains(String fileName){
		for(int i = 0; i < m_MRUFiles.size(); i++){
			if( m_MRUFiles.get(i).getPath().equals(fileName) ){
				return true;
			}
		}
		return false;
	}
	
	public void removeFile(String fileName){
		for(int i = 0; i < m_MRUFiles.size(); i++){
			if( m_MRUFiles.get(i).getPath().equals(fileName) ){
				FileMenuItem fileItem = m_MRUFiles.remove(i);
				m_menu.remove(fileItem);
				break;
			}
		}
	}
	/**
	 * Returns null, not an empty string, when the list is empty. The result is ";"-joined in the
	 * same format initMenuItems splits.
	 */
	public String getFileList(){
		String fileList = null;
		
		for(int i = 0; i < m_MRUFiles.size(); i++){
			if( fileList == null ){
				fileList = m_MRUFiles.get(i).getPath();
			}else{
				fileList = fileList + ";" + m_MRUFiles.get(i).getPath();
			}
		}
		
		return fileList;
	}
}
