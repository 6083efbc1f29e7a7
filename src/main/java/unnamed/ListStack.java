/*
 * Stack backed by an ArrayList whose last element is the top. On an empty stack, peek and pop
 * throw IndexOutOfBoundsException. get and remove index from the bottom, which is 0.
 */
package unnamed;

import java.util.ArrayList;

public class ListStack<T> {
    public ArrayList<T> lists;
    public ListStack(){
        lists = new ArrayList<T>(4);
    }

    public T get(int index){
        return lists.get(index);
    }

    public T peek(){
        return lists.get(lists.size() - 1);
    }

    public T pop(){
        return lists.remove(lists.size()-1);
    }

    public int size(){
        return lists.size();
    }

    public boolean isEmpty(){
        return lists.isEmpty();
    }

    public T remove(int index){
        return lists.remove(index);
    }

}
