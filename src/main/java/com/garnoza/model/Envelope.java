/*
 * Wraps a data object that holds an untyped field list; no code here assigns data or fields, so
 * both stay null unless reflection or deserialization fills them.
 */
package com.garnoza.model;

import java.io.Serializable;
import java.util.List;

public class Envelope implements Serializable {
    private EnvelopeItems data;

    public EnvelopeItems getData() {
        return data;
    }

    public static class EnvelopeItems implements  Serializable {
        private List<Object> fields;

        public List<Object> getFields() {
            return fields;
        }

        // Always fails with a NullPointerException
        public List<Object> getEntries(){
            throw null;
        }
    }
}
