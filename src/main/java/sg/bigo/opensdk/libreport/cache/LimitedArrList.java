/*
 * A LinkedList of Marshallable items, capped at maxSize, that reports additions and removals
 * through the abstract notifyDataChanged hook. add appends at the tail, and once the count goes
 * past maxSize it drops the head, so the oldest entries leave first. Each mutating method has a
 * twin that takes notifyChanges, which lets callers change the contents without firing the hook.
 * The Object-typed lookups pass only Marshallable arguments on to typed overloads that subclasses
 * may override; any other argument gives false or -1.
 */
package sg.bigo.opensdk.libreport.cache;

import java.util.Collection;
import java.util.LinkedList;

import sg.bigo.opensdk.proto.Marshallable;

/**
 * 一个有长度限制的数组，当数据长度新增或减小的时候会调用抽象方法，
 * notifyDataChanged
 */
public abstract class LimitedArrList<T extends Marshallable> extends LinkedList<T> {

    private int maxSize = 500;

    public LimitedArrList(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean addAll(Collection<? extends T> elements) {
        return addAll(elements, true);
    }

    /**
     * Unlike add, this bulk path applies no maxSize check of its own.
     */
    public final boolean addAll(Collection<? extends T> elements, boolean notifyChanges) {
        boolean addAll = super.addAll(elements);
        if (addAll && notifyChanges) {
            notifyDataChanged(true);
        }
        return addAll;
    }

    @Override
    public void clear() {
        clear(true);
    }

    public final void clear(boolean notifyChanges) {
        super.clear();
        if (notifyChanges) {
            notifyDataChanged(true);
        }
    }

    @Override
    public final boolean contains(Object element) {
        if (element instanceof Marshallable) {
            return contains((Marshallable) element);
        }
        return false;
    }

    /**
     * 数据新增或者减小的时候会被调用
     * @param isAdd 是否是新增
     */
    public abstract void notifyDataChanged(boolean isAdd);

    public boolean contains(Marshallable element) {
        return super.contains(element);
    }

    public final int getMaxSize() {
        return this.maxSize;
    }

    /**
     * The new cap is not enforced here. A list already above a lowered cap loses only one head
     * item per later add.
     */
    public final void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * The count goes through getSize, so overriding getSize also changes the number that add
     * compares against maxSize.
     */
    @Override
    public final int size() {
        return getSize();
    }

    @Override
    public final int indexOf(Object element) {
        if (element instanceof Marshallable) {
            return indexOf((Marshallable) element);
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (element instanceof Marshallable) {
            return lastIndexOf((Marshallable) element);
        }
        return -1;
    }

    public final T remove(int index) {
        return (T) removeAt(index);
    }

    public int indexOf(Marshallable element) {
        return super.indexOf(element);
    }

    public int lastIndexOf(Marshallable element) {
        return super.lastIndexOf(element);
    }

    public int getSize() {
        return super.size();
    }

    public Marshallable removeAt(int index) {
        return (Marshallable) super.remove(index);
    }

    public final boolean remove(T element, boolean notifyChanges) {
        boolean remove = super.remove(element);
        if (remove && notifyChanges) {
            notifyDataChanged(false);
        }
        return remove;
    }

    @Override
    public final boolean remove(Object element) {
        if (element instanceof Marshallable) {
            return remove((T) element);
        }
        return false;
    }

    @Override
    public boolean add(T element) {
        return add(element, true);
    }

    /**
     * Example: with maxSize 3 and items a, b, c, adding d makes four, so a is removed and the list
     * holds b, c, d. That eviction does not call notifyDataChanged; only the addition is reported,
     * with isAdd true.
     */
    public final boolean add(T element, boolean notifyChanges) {
        boolean add = super.add(element);
        if (size() > this.maxSize) {
            super.remove(0);
        }
        if (add && notifyChanges) {
            notifyDataChanged(true);
        }
        return add;
    }

    public boolean remove(T element) {
        return remove(element, true);
    }
}
