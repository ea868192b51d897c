/*
 * Checks the R resource class by reflection. Every nested class but styleable must hold ids with
 * top byte 0x7f and one type byte shared within that class, and no type byte or id may be used by
 * two classes. Each styleable int field must index an entry of its array that equals the named
 * attr id, or, for android_ names, an id outside the 0x7f package.
 */
package com.obleria.slices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class RTest {

    @Test
    public void everyIdHasPackageItsClassTypeAndNoOtherOwner() throws Exception {
        Map<Integer, String> typeOwners = new HashMap<>();
        Map<Integer, String> idOwners = new HashMap<>();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            if (type == R.styleable.class) {
                continue;
            }
            Integer typeByte = null;
            for (Field field : type.getFields()) {
                String name = type.getSimpleName() + "." + field.getName();
                int id = field.getInt(null);
                // The top byte is the package and the next byte the type, so 0x7f040003 gives 0x7f
                // and 0x04.
                int idType = (id >>> 16) & 0xff;
                assertEquals(name, 0x7f, id >>> 24);
                // The first field fixes the class's type byte, and put returns the earlier owner,
                // so a non-null result means another class already used it.
                if (typeByte == null) {
                    typeByte = idType;
                    assertNull(name + " shares its type byte", typeOwners.put(typeByte, name));
                }
                assertEquals(name, (int) typeByte, idType);
                assertNull(name + " shares its id", idOwners.put(id, name));
            }
        }
    }

    @Test
    public void everyStyleableIndexPicksTheAttrItNames() throws Exception {
        Map<String, int[]> sets = new HashMap<>();
        for (Field field : R.styleable.class.getFields()) {
            if (field.getType() == int[].class) {
                sets.put(field.getName(), (int[]) field.get(null));
            }
        }
        for (Field field : R.styleable.class.getFields()) {
            if (field.getType() != int.class) {
                continue;
            }
            String name = field.getName();
            String set = null;
            for (String candidate : sets.keySet()) {
                // The longest matching prefix wins, so with sets A and A_B the field A_B_c
                // resolves to A_B.
                if (name.startsWith(candidate + "_") && (set == null || candidate.length() > set.length())) {
                    set = candidate;
                }
            }
            assertNotNull(name + " has no set", set);
            // An index outside the array throws, which also fails the test.
            int id = sets.get(set)[field.getInt(null)];
            String attr = name.substring(set.length() + 1);
            if (attr.startsWith("android_")) {
                assertNotEquals(name, 0x7f, id >>> 24);
            } else {
                assertEquals(name, R.attr.class.getField(attr).getInt(null), id);
            }
        }
    }
}
