/*
 * Compiles one DRL rule file into a serialized package file. main reads the source and destination
 * paths from its two arguments and passes them to compile, which loads the source as a URL
 * resource, builds it, fails on any build error and streams the first package's inner pkg object
 * to the destination.
 */
package com.hp.uca.expert.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.Collection;

import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.builder.ResourceType;
import org.drools.core.util.DroolsStreamUtils;
import org.drools.definition.KnowledgePackage;
import org.drools.definitions.impl.KnowledgePackageImp;
import org.drools.io.Resource;
import org.drools.io.ResourceFactory;

public class PackageBuilder {

	private static void compile(String srcFile, String destFile) throws IOException {
		File input = new File(srcFile);
		URI uri = input.toURI();
		URL src = uri.toURL();
		
		KnowledgeBuilder kbuilder = KnowledgeBuilderFactory.newKnowledgeBuilder();

		System.out.println("Reeading input file");
		Resource res = ResourceFactory.newUrlResource(src);
		
		System.out.println("Calling knowledgeBuilder");
		kbuilder.add(res, ResourceType.DRL);
		
		// Checked before reading packages, so a broken rule file stops here and writes no output.
		if (kbuilder.hasErrors()) {
			throw new IllegalStateException("Can not initialize Drools: "
					+ kbuilder.getErrors().toString());
		}
		
		System.out.println("Retrieve KnowledgePackage");
		Collection<KnowledgePackage> kpackages = kbuilder.getKnowledgePackages();
		
		// Only the first package is written; an empty collection makes next() throw.
		KnowledgePackageImp knowledgePackage = (KnowledgePackageImp) kpackages.iterator().next();
		
		FileOutputStream out = new FileOutputStream(destFile);
		
		try{
			System.out.println("Writing output file");
			DroolsStreamUtils.streamOut(out, knowledgePackage.pkg);
		} finally {
			// Closing in finally releases the file even when streaming fails.
			out.close();
		}
	}
	
	public static void main(String[] args) throws IOException{
		// Fewer than two arguments throws ArrayIndexOutOfBoundsException before anything is
		// printed.
		String input = args[0];
		String output = args[1];
		System.out.println("PackageBuilder: ");
		System.out.println(" input file:    " + input);
		System.out.println(" output file:    " + output);
		compile(input, output);
		System.out.println("PackageBuilder exit. ");
	}
	
}
