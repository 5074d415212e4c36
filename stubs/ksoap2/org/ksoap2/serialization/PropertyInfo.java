// Stand-in for the ksoap2-android library (org.ksoap2); not the real library. Written from the
// app's callers (webcalls/*): only the members they use.
package org.ksoap2.serialization;

/** One named parameter of a SOAP request. */
public class PropertyInfo {

    private String name;
    private Object value;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /** The declared type (e.g. String.class) is not kept; values are always sent as their text. */
    public void setType(Object type) {
    }
}
