/*
 * Collects the XML schemas JAXB generates into memory. Each createOutput call backs one schema
 * with a new CharArrayWriter, and getSchemasAsStrings returns their texts in call order, so call
 * it only after generation has finished.
 */
package com.hp.uca.expert.config;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.SchemaOutputResolver;
import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

public class SchemaGenerator extends SchemaOutputResolver {
	
	private final List<Writer> writers = new ArrayList<Writer>();

    @Override
    public Result createOutput(String namespaceUri,
            String suggestedFileName) throws IOException {
		Result res = null;
		Writer writer = new CharArrayWriter();
		writers.add(writer);
		res = new StreamResult(writer);
		// The system ID names the produced schema document; JAXB needs it on every Result returned
		// here.
		res.setSystemId(suggestedFileName);
        return res;
    }

    public  String[] getSchemasAsStrings() {
    	String[] schemas = new String[writers.size()];
    	int i = 0;
    	for (Writer writer : writers) {
    		schemas[i] = writer.toString();
			i++;
		}
		return schemas;
    }
	

}
