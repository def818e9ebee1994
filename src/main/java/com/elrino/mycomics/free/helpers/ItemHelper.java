package com.elrino.mycomics.free.helpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Java serialization of items, so that they can travel in Bundles as byte arrays, and the cost of
 * an item from its price text.
 */
public class ItemHelper {

    /**
     * "$" and thousands separators are dropped, so "$1,299.00" gives 1299.00. An empty or other
     * non-numeric text gives 0.00.
     */
    public static BigDecimal convertCostFromText(String text) {
        try {
            return new BigDecimal(text.replace("$", "").replace(",", "").trim());
        } catch (NumberFormatException nfe) {
            return new BigDecimal("0.00");
        }
    }

    /**
     * Fails with a RuntimeException when the object holds something that is not serializable.
     */
    public static byte[] convertObjectToByteArray(Serializable object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            throw new RuntimeException("Could not serialize " + object, e);
        }

        return bytes.toByteArray();
    }

    /**
     * Reads back an object written by convertObjectToByteArray; the caller casts it.
     */
    public static Object convertObjectFromByteArray(byte[] bytes) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException("Could not deserialize the object", e);
        }
    }
}
