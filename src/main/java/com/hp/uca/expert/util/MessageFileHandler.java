package com.hp.uca.expert.util;

import com.hp.uca.common.trace.LogHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageFileHandler {

	private static Logger log = LoggerFactory.getLogger(MessageFileHandler.class);
	
	/**Write a given message passed as String to the file passed as parameter.
	 * @param filename the name of file to which message passed as parameter has to be written.
	 * @param message the message to write into the file.
	 */
	public static void writeMessage(String filename, String message) {
		
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "writeMessage()");
		}
		
		BufferedWriter bufferWriter = null;
		
		try {
			// Opens in append mode, so each call adds one line after existing content instead of
			// replacing the file.
			bufferWriter = new BufferedWriter(new FileWriter(filename, true)); 
			
			String lineSep = System.getProperty("line.separator");
            // The platform line separator ends every message, so readFile returns lines with the
            // same separator.
            bufferWriter.write(message + lineSep); 
						
		} catch (IOException e) {
			LogHelper.logErrorDebug(log, "writeMessage() ", e);
		 } finally{			
			if (bufferWriter != null) { 
				try {
					// Flush errors are ignored; close still runs and reports its own error.
					bufferWriter.flush();
				} catch(IOException e) {
					//catch and ignore
				}
				try {
					bufferWriter.close(); 
				} catch (IOException e) {
					LogHelper.logErrorDebug(log, "writeMessage() ", e);
				}
			}		 
		 }
		
	}
	
	
	/**Read the content of the file passed as String parameter.
	 * @param filename the name of file to be read.
	 * @return the buffer containing the content of the file.
	 */
	public static StringBuffer readFile(String filename) {
		
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "readFile()");
		}
		
		StringBuffer buff = new StringBuffer();
		BufferedReader bufferReader = null;
		
		try {
			
			bufferReader = new BufferedReader(new FileReader(filename));
			
			String nextLine = "";
			
			String lineSep = System.getProperty("line.separator");
			
			while (((nextLine = bufferReader.readLine()) !=null)) {
				buff.append(nextLine);
				// A separator is appended after every line, including the last, even when the file
				// had no final newline.
				buff.append(lineSep);
			}
			
		} catch (FileNotFoundException e) {
			LogHelper.logErrorDebug(log, "readFile() ", e);
			// Returns null rather than a partial buffer on any read error, so callers must check
			// for null.
			return null;
		} catch (IOException e) {
			LogHelper.logErrorDebug(log, "readFile() ", e);
			return null;
		} finally {
			if (bufferReader != null) {
				try {
					bufferReader.close();
				} catch (IOException e) {
					//catch and ignore
				}
			}
		}
		return buff;
	}
	
}
