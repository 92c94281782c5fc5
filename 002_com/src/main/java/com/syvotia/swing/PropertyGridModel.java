package com.syvotia.swing;

import javax.swing.event.ListDataListener;

/** This  interface defines the methods implemented by objects
  * wishing to provide the data for a property grid. This model
  * is very similar to the{@link javax.swing.ListModel} interface,
  * and can be thought of as a supplier of key-value pairs to be
  * displayed by the {@link PropertyGrid}.<p>
  *
  * The getKey() and getValue() methods return the indexth entry in the
  * model's collection. The contract between a PropertyGridModel and
  * its PropertyGrid is that the key, value pair at index will not
  * change until {code}contentsChanged{/code} is called.
  *
  * <P>The getClass() method returns the Class of the indexth object
  * in the model's collection.
  *
  * <P>The isEditable() method can be used by the PropertyGrid to determine
  * whether a value is editable.
  *
  * <P>The setValue() method is called by the PropertyGrid when a value has been
  * edited. The setValue() implemenation should synchronize the value of the
  * pair in the model with the value returned from getValue().
  *
  * <P>The addListDataListener() and removeListDataListener() methods are
  * analagous to the corresponding methods in {@link javax.swing.JList}.
  */
public interface PropertyGridModel
{
  int getCount();

  Object getKey(int index);

  Object getValue(int index);

  /**
   * Called by the grid after a value is edited; afterwards getValue(index) must return the value
   * as stored by the model.
   */
  void setValue(int index, Object data);

  /**
   * Takes an index, so it overloads Object.getClass() rather than overriding it, and gives the
   * class of the entry at index.
   */
  Class getClass(int index);

  boolean isEditable(int index);

  void addListDataListener(ListDataListener l);

  void removeListDataListener(ListDataListener l);
}
