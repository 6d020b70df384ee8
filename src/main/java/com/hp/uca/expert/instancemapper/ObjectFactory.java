/*
 * JAXB registry of factory methods, one per schema type in this package, used when binding XML to
 * these classes. The two JAXBElement methods wrap string values as the booleanExpr and stringExpr
 * elements, which exist only inside ExpressionType.
 */
package com.hp.uca.expert.instancemapper;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory
{

    /**
     * Qualified names for the two expression elements, both in this package's namespace; the local
     * names must match the element declarations below.
     */
    private final static QName _ExpressionTypeBooleanExpr_QNAME = new QName("http://vendor.example/uca/expert/instancemapper", "booleanExpr");
    private final static QName _ExpressionTypeStringExpr_QNAME = new QName("http://vendor.example/uca/expert/instancemapper", "stringExpr");

    public ObjectFactory() {
    }

    public Mappers createMappers() {
        return new Mappers();
    }

    public MapperType createMapperType() {
        return new MapperType();
    }

    public CypherQueryType createCypherQueryType() {
        return new CypherQueryType();
    }

    public ExtractType createExtractType() {
        return new ExtractType();
    }

    public PatternType createPatternType() {
        return new PatternType();
    }

    public QueryType createQueryType() {
        return new QueryType();
    }

    public ExpressionType createExpressionType() {
        return new ExpressionType();
    }

    /**
     * The scope limits this declaration to content of ExpressionType; the value is a plain String,
     * and only the element name tells a boolean expression from a string one.
     */
    @XmlElementDecl(namespace = "http://vendor.example/uca/expert/instancemapper", name = "booleanExpr", scope = ExpressionType.class)
    public JAXBElement<String> createExpressionTypeBooleanExpr(String value) {
        return new JAXBElement<String>(_ExpressionTypeBooleanExpr_QNAME, String.class, ExpressionType.class, value);
    }

    /**
     * Same as the boolean form, differing only in the element name that tags the value as a string
     * expression.
     */
    @XmlElementDecl(namespace = "http://vendor.example/uca/expert/instancemapper", name = "stringExpr", scope = ExpressionType.class)
    public JAXBElement<String> createExpressionTypeStringExpr(String value) {
        return new JAXBElement<String>(_ExpressionTypeStringExpr_QNAME, String.class, ExpressionType.class, value);
    }

}
