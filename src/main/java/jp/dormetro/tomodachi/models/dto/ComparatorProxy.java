package jp.dormetro.tomodachi.models.dto;

import java.util.Comparator;

/**
 * Subclasses write only the ascending order in compareProxyAsc. compare forwards to it unchanged,
 * and ComparatorContainer derives the descending order by negation.
 */
public abstract class ComparatorProxy<T> implements Comparator<T> {

    @Override
    public int compare(T lhs, T rhs) {
        return compareProxyAsc(lhs, rhs);
    }

    /**
     * implement Comparator.compare in ascending order.
     * <pre>
     * ASC.compare(lhs, rhs)   => compare("lhs", "rhs");
     * DESC.compare(lhs, rhs)  => compare("lhs", "rhs") * -1;
     * </pre>
     * @param lhs left hand side operand
     * @param rhs right hand side operand 
     * @return negative, zero or positive as in Comparator.compare
     */
    protected abstract int compareProxyAsc(T lhs, T rhs);

}
