package app.cache;

import com.BelvoMex.ScanAPI.LongChecks;

/**
 * Simple doubly linked list with a basic iterator.
 */
public class SktList {

    /**
     * head and tail are both null exactly when the list is empty. Every add and remove method
     * keeps the two in step.
     */
    private Node head = null;
    private Node tail = null;

    /**
     * The add methods count up and unlink counts down. Every removal goes through unlink.
     */
    private int size = 0;

    /**
     * Checks each add/remove pairing on a single element, then the -6 and -17 codes on an empty
     * list. Finally it adds 100 strings and removes each one through an iterator copy while
     * iterating.
     */
    static public boolean runSelfTest() {
        SktList list = new SktList();
        boolean bPassed = true;
        Object[] ppResults = new Object[1];

        //cases where it started with one element
        if (list.getSize() != 0)
            bPassed = false;

        if (bPassed && list.addFirst("1") != 0L)
            bPassed = false;

        if (bPassed && list.removeFirst(ppResults) != 0L)
            bPassed = false;

        if (bPassed) {
            // After adding first, then removing first, size should be zero
            if ((ppResults[0] != "1") || (list.getSize() != 0))
                bPassed = false;
        }

        if (bPassed && list.addFirst("5") != 0L)
            bPassed = false;

        if (bPassed && list.removeLast(ppResults) != 0L)
            bPassed = false;

        if (bPassed) {
            // After adding first, then removing last, size should be zero
            if ((ppResults[0] != "5") || (list.getSize() != 0))
                bPassed = false;
        }

        if (bPassed && list.addLast("8") != 0L)
            bPassed = false;

        if (bPassed && list.removeLast(ppResults) != 0L)
            bPassed = false;

        if (bPassed) {
            // After adding last, then removing last, size should be zero
            if ((ppResults[0] != "8") || (list.getSize() != 0))
                bPassed = false;
        }

        if (bPassed && list.addLast("8") != 0L)
            bPassed = false;

        if (bPassed && list.removeFirst(ppResults) != 0L)
            bPassed = false;

        if (bPassed) {
            if ((ppResults[0] != "8") || (list.getSize() != 0))
                bPassed = false;
        }

        //Cases where it was empty
        if (bPassed && list.removeFirst(ppResults) != -6L)
            bPassed = false;

        if (bPassed && list.removeLast(ppResults) != -6L)
            bPassed = false;

        if (bPassed && list.removeAt(null, ppResults) != -17L)
            bPassed = false;

        if (bPassed) {
            SktList.ListIterator i = list.iterator();
            if (i.hasNext())
                bPassed = false;
        }

        //Test proper iterator function
        if (bPassed) {
            for (int ii = 0; ii < 100; ++ii) {
                if (bPassed && list.addLast(String.valueOf(ii)) != 0L)
                    bPassed = false;

                if (!bPassed)
                    break;
            }
        }

        if (bPassed) {
            if (list.getSize() != 100)
                bPassed = false;
        }

        if (bPassed) {
            int iNum = 0;
            SktList.ListIterator i = list.iterator();
            // We test remove functionality here too
            while (i.hasNext()) {

                // Test peek
                SktList.ListIterator peekIt = i.copy();
                String str = (String) i.next();
                if (peekIt.node == i.node) {
                    bPassed = false;
                    break;
                }

                String str2 = (String) peekIt.peek();
                if ((!str.equals(String.valueOf(iNum))) || (!str2.equals(String.valueOf(iNum)))) {
                    bPassed = false;
                    break;
                }

                // Test removing as we iterate
                if (list.removeAt(peekIt, ppResults) != 0L)
                    bPassed = false;
                str = (String) ppResults[0];

                if (!bPassed)
                    break;

                // Now checking to see if we pulled out the right stuff
                if (String.valueOf(iNum).equals(str)) {
                    iNum++;
                } else {
                    bPassed = false;
                    break;
                }
            }
            if (bPassed)
                if (list.getSize() != 0)
                    bPassed = false;
        }
        if (bPassed) {
            String strLogEntry = "SktList Test pass";
            DebugTrace.log(1, strLogEntry);
        }
        return bPassed;
    }

    int getSize() {
        return this.size;
    }

    /**
     * Function finds the element at the specified index, and sets the iterator to point to it
     * @param index long representing list index
     * @param pIter  ListIterator to be set to element at index
     * @return long
     */
    public long findAt(long index, ListIterator pIter) {
        // Index is 0-based. A null pIter returns -18. An index that is negative or past the end
        // leaves pIter.node null and returns -17.
        long nErrorCode = 0;
        long i = 0;
        ListIterator iter = this.iterator();

        if (pIter == null) {
            nErrorCode = -18L;
        }

        if (LongChecks.isNonNegative(nErrorCode)) {
            pIter.node = null;
            while (iter.hasNext()) {
                if (i == index) {
                    pIter.node = iter.node;
                    return nErrorCode;
                }

                i++;
                iter.next();
            }

            if (pIter.node == null) {
                nErrorCode = -17L;
            }
        }
        return nErrorCode;
    }

    /**
     * Function inserts a new element in front of the element the iterator points to.
     * @param pIter  ListIterator representing element to insert in front of
     * @param addElement            object to insert
     * @return long
     */
    public long insertAfter(ListIterator pIter, Object addElement) {
        // The new node goes in front of pIter's node, not after it. Returns -18 if pIter or its
        // node is null. tail never changes here, because the new node always has a successor.
        long nErrorCode = 0;
        Node pInsertBefore;
        Node pNewNode;
        pInsertBefore = null;

        if (pIter == null) {
            nErrorCode = -18L;
        }

        if (LongChecks.isNonNegative(nErrorCode)) {
            // First inserting the new node between the passed in node
            // and the previous node
            pInsertBefore = pIter.node;

            pNewNode = new Node(addElement);

            if (LongChecks.isNonNegative(nErrorCode)) {
                if (pInsertBefore == null) {
                    nErrorCode = -18L;
                }
            }

            if (LongChecks.isNonNegative(nErrorCode)) {
                // Set the previous node of pNewNode to be the previous node of
                // the insert
                pNewNode.prev = pInsertBefore.prev;

                // Avoid null pointer exception if no previous node exists
                if (pNewNode.prev != null) {
                    pNewNode.prev.next = pNewNode;
                }

                // Set the next node of pNewNode to be the node itself
                pNewNode.next = pInsertBefore;

                // Set the previous node of the current node to be the new node
                pInsertBefore.prev = pNewNode;

                // Set the value to be the payload value
                pNewNode.value = addElement;

                // Inserting in front of the head makes the new node the head.
                if (this.head == pInsertBefore) {
                    this.head = pNewNode;
                }
                this.size++;
            }
        }
        return nErrorCode;
    }

    /**
     * Function stores the value of the element the iterator points to in pResult[0]
     * @param pIter  ListIterator representing index
     * @param pResult array that receives the value
     * @return long function error code
     */
    public long getValue(ListIterator pIter, Object[] pResult) {
        // Returns -17 for a null iterator or one past the end. pResult needs at least one slot.
        long nErrorCode = 0;
        Node pCurNode = null;

        if (pIter == null) {
            nErrorCode = -17L;
        }

        if (LongChecks.isNonNegative(nErrorCode)) {
            pCurNode = pIter.node;
            if (pCurNode == null) {
                nErrorCode = -17L;
            }
        }

        if (LongChecks.isNonNegative(nErrorCode)) {
            pResult[0] = pCurNode.value;
        }

        return nErrorCode;

    }

    /**
     * Function inserts an new element in front of any existing elements.
     * @param addElement Object to be inserted
     * @return long function error code
     */
    public long addFirst(Object addElement) {

        Node pNewNode = null;
        long nErrorCode = 0;

        pNewNode = new Node(addElement);

        if (LongChecks.isNonNegative(nErrorCode)) {
            if (head != null) {
                head.prev = pNewNode;
            }

            // Set the next of the new element to be the head, the prev to be null,
            pNewNode.next = head;
            pNewNode.prev = null;

            // Set the head to be this node
            head = pNewNode;

            // If the tail is null, then head will also be null
            if (tail == null) {
                tail = pNewNode;
            }

            this.size++;
        }
        return nErrorCode;
    }

    /**
     * Returns -6 on an empty list. unlink fixes the neighbours and the size, and head and tail are
     * then moved here.
     */
    public long removeFirst(Object[] pResult) {
        long nErrorCode = 0;
        Node oldHead = head;
        Node tempHead = null;

        if (oldHead == null)
            nErrorCode = -6L;
        else {
            pResult[0] = oldHead.value;
            unlink(oldHead);

            // oldHead.next is still valid after unlink, because unlink does not clear the removed
            // node's own links.
            tempHead = oldHead.next;
            head = tempHead;
            if (tempHead == null) {
                tail = null;
            }
        }

        return nErrorCode;
    }
    /**
     * Function removes element from list
     * @param pIter   ListIterator that currently represents the element to remove
     * @param pResult pointer to array to hold removed element
     * @returns long function error code
     */
    public long removeAt(ListIterator pIter, Object[] pResult) {

        // An iterator still on the removed node keeps its old next link, so it can continue past
        // the removed node.
        long nErrorCode = 0;

        Node pRemoveAt = null;

        if (pIter != null) {
            pRemoveAt = pIter.node;
        } else
            nErrorCode = -17L;

        if (LongChecks.isNonNegative(nErrorCode)) {
            if (pRemoveAt == null) {
                nErrorCode = -17L;
            } else {
                pResult[0] = pRemoveAt.value;
                unlink(pRemoveAt);
                if (head == pRemoveAt) {
                    head = pRemoveAt.next;
                }

                if (tail == pRemoveAt) {
                    tail = pRemoveAt.prev;
                }
            }
        }

        return nErrorCode;

    }

    public long addLast(Object addElement) {
        Node pNewNode = null;
        long nErrorCode = 0;

        pNewNode = new Node(addElement);
        if (LongChecks.isNonNegative(nErrorCode)) {
            if (tail != null)
                tail.next = pNewNode;

            pNewNode.prev = tail;
            pNewNode.next = null;
            tail = pNewNode;

            if (head == null)
                head = pNewNode;

            this.size++;
        }

        return nErrorCode;
    }

    /**
     * Function removes element from the end of the list
     * @param pResult pointer to array that holds removed value
     * @return long function error code
     */
    public long removeLast(Object[] pResult) {

        long nErrorCode = 0;
        Node oldTail = this.tail;
        Node tempTail = null;

        if (oldTail == null) {
            nErrorCode = -6L;
        } else {
            pResult[0] = oldTail.value;

            // Get rid of the last entry in the set
            // oldTail stays assigned to the old value
            unlink(oldTail);
            tempTail = oldTail.prev;
            tail = tempTail;

            if (tempTail == null) {
                head = null;
            }
        }

        return nErrorCode;

    }

    /**
     * The iterator starts at head. On an empty list hasNext is false at once.
     */
    public ListIterator iterator() {
        return new ListIterator(head);
    }

    /**
     * Ordinary list unlinking
     * @param node Node to unlink
     */
    private void unlink(Node node) {
        // Only relinks the neighbours and decrements size. Callers must update head and tail. The
        // node's own links are left intact, and removeFirst, removeLast and live iterators rely on
        // that.
        if (node.next != null)
            node.next.prev = node.prev;

        if (node.prev != null)
            node.prev.next = node.next;

        this.size--;
    }

    /**
     * Basic node class.  Normal doubly-linked-list node.
     */
    protected class Node {
        Node next;
        Node prev;
        Object value;

        public Node(Object passedObj) {
            this.value = passedObj;
        }

    }

    /**
     * Basic list iterator.
     */
    public static class ListIterator {
        private Node node;

        /**
         * Blank constructor.
         */
        public ListIterator() {
            this.node = null;
        }

        ListIterator(Node node) {
            this.node = node;
        }

        public ListIterator copy() {
            return new ListIterator(this.node);
        }

        /**
         * Past the end node is null and this throws NullPointerException, so check hasNext first.
         */
        public Object peek() {
            return node.value;
        }

        /**
         * Returns the current value and advances. Past the end it throws, like peek.
         */
        public Object next() {
            Object cache = node.value;
            node = node.next;
            return cache;
        }

        public boolean hasNext() {
            return (node != null);
        }

    }
}
