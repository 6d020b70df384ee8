package com.hp.uca.expert.engine.template;

import com.hp.uca.common.properties.RootDirectory;
import com.hp.uca.expert.engine.template.exception.TemplateCompilationException;
import com.hp.uca.expert.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

import org.drools.template.ObjectDataCompiler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class used to "compile" a drl template using drools templates.
 * 
 */
public class TemplateInstanciator {

	private static Logger log = LoggerFactory.getLogger(TemplateInstanciator.class);

	/**
	 * The class only offers static helpers.
	 */
	private TemplateInstanciator(){
		// Make the constructor private to avoid instantiation
	}
	
	/**
	 * Compile a drl template and save it to a file.
	 * 
	 * @param templateFilename
	 * @param params
	 * @param drlFilename
	 * 
	 * @throws TemplateCompilationException
	 */
	public static void compileAndSaveTemplateFile(String templateFilename, Collection<Map<String, Object>> params, String drlFilename)
		throws TemplateCompilationException
	{
		// Instanciate the template
		String drlFileContent = compileTemplateFile(templateFilename, params);
		
		// Save the drl file
		saveDrlFile(drlFileContent, drlFilename);
		
		// Logged only after both the compile step and the save step have succeeded; a failure in
		// either throws before this point.
		if (log.isDebugEnabled()) {
			log.debug("Template file successfully compiled and saved (" + templateFilename + ") => " + drlFilename);
		}
	}
	
	/**
	 * Compile a drl template file.
	 * 
	 * @param templateFilename
	 * @param params
	 * 
	 * @return The content of the generated drl
	 * 
	 * @throws TemplateCompilationException
	 */
	protected static String compileTemplateFile(String templateFilename, Collection<Map<String, Object>> params)
		throws TemplateCompilationException
	{
		// Kept outside the try block so the finally block can close it when compilation fails.
		InputStream tmplStream = null;
		
		// Read the drl template file
		try {
			// Read the file as a stream
			String name = FileUtil.buildFileName(templateFilename);
			// Paths are resolved against the data directory, not the working directory.
			File file = RootDirectory.getInstance().getFileRelativeToDataDirectory(name);
			tmplStream = new FileInputStream(file);
			
			// Instanciate the template
			ObjectDataCompiler compiler = new ObjectDataCompiler();
			// Each map in params produces one instantiation of the template. With an empty
			// collection the result may be empty text.
			return compiler.compile(params, tmplStream);
		}
		catch (IOException e) {
			// Covers a missing file as well as read errors; the message is the cause's toString.
			throw new TemplateCompilationException(e.toString(), e);
		
		// Catch the Drools RuntimeException and transform it into a TemplateCompilationException
		} catch (RuntimeException e) {
			// Drools reports template errors as unchecked exceptions; they are wrapped here so
			// callers only handle the checked type.
			throw new TemplateCompilationException(e.toString(), e);
		}
		finally {
			// Close the file
			if (tmplStream != null) {	
				// An error on close is swallowed, so it cannot hide the result or the exception
				// from the try block.
				try {
					tmplStream.close();
				}
				// If an exception occurs, we don't handle it because we won't be able to do something clever to manage it.
				catch (IOException e) {}
			}
		}
	}
	
	/**
	 * Save the result of the drl compilation.
	 * 
	 * @param drlFileContent
	 * @param drlFilename
	 * 
	 * @throws TemplateCompilationException
	 */
	protected static void saveDrlFile(String drlFileContent, String drlFilename)
		throws TemplateCompilationException
	{
		// FileWriter uses the platform default charset and overwrites any existing file.
		FileWriter ostr = null;
		
		// Save the file
		try {
			String name = FileUtil.buildFileName(drlFilename);
			// Resolved the same way as the template, relative to the data directory.
			File file = RootDirectory.getInstance().getFileRelativeToDataDirectory(name);
			ostr = new FileWriter(file);
			ostr.write(drlFileContent);
		}
		catch (IOException e) {
			throw new TemplateCompilationException(e.toString(), e);
		}
		finally {
			// Close the file
			if (ostr != null) {	
				// A write that fails only when flushing on close is silently lost, because close
				// errors are swallowed here.
				try {
					ostr.close();
				}
				// If an exception occurs, we don't handle it because we won't be able to do something clever to manage it.
				catch (IOException e) {}
			}
		}
	}
}
