/*
 * Holds a display name and two comparators built from one ComparatorProxy: ASC passes its result
 * through unchanged, DESC negates it, so one comparison can sort both ways. toString returns the
 * name, so the container can be shown directly as a label.
 */
package jp.dormetro.tomodachi.models.dto;

import java.util.Comparator;

public class ComparatorContainer<T> {

    private String name;
    public final Comparator<T> ASC;
    public final Comparator<T> DESC;

    public ComparatorContainer(String name, final ComparatorProxy proxy) {
        this.name = name;
        ASC = new Comparator<T>() {
            @Override
            public int compare(T lhs, T rhs) {
                return proxy.compare(lhs, rhs);
            }
        };
        DESC = new Comparator<T>() {
            @Override
            public int compare(T lhs, T rhs) {
                // Negating flips the sign, so a proxy result of 3 becomes -3 and the pair is
                // ordered the other way; zero stays zero, so equal items stay equal.
                return -proxy.compare(lhs, rhs);
            }
        };
    }

    public Comparator<T> getASC() {
        return ASC;
    }

    public Comparator<T> getDESC() {
        return DESC;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
