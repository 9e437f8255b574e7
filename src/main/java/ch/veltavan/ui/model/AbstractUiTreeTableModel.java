/*
 * Holds a tree as a widget value, the value being its root, with callbacks that give a node's
 * parent and children and that build a new parent with one child swapped. An edit to a node is
 * pushed upward: each ancestor is rebuilt with its updated child until a node without parent
 * becomes the new root. Selection works as in the table model and sends a SelectionChangeEvent on
 * each change.
 */
package ch.veltavan.ui.model;

import ch.veltavan.api.API;
import ch.veltavan.ui.model.event.SelectionChangeEvent;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Tree table widget builder
 */
public abstract class AbstractUiTreeTableModel<M extends AbstractUiTreeTableModel<M, T>, T>
  extends UiValueWidgetModel<M, T>
  implements Selectable<T>
{

  private T selection;
  private Function<T, T> parentSupplier;
  private Function<T, List<T>> childrenSupplier;
  private Function<ReplaceChild<T>, T> replaceChildModifier;

  protected AbstractUiTreeTableModel(Supplier<T> supplier, Consumer<T> consumer,
          Function<T, T> parentSupplier, Function<T, List<T>> childrenSupplier,
          Function<ReplaceChild<T>, T> replaceChildModifier)
  {
    // The default value is null here, unlike the empty list of the table model.
    super(supplier, consumer, null);
    API.checkParameterNotNull(parentSupplier, "parentSupplier");
    API.checkParameterNotNull(childrenSupplier, "childrenSupplier");
    API.checkParameterNotNull(replaceChildModifier, "replaceChildModifier");
    this.parentSupplier = parentSupplier;
    this.childrenSupplier = childrenSupplier;
    this.replaceChildModifier = replaceChildModifier;
  }

  public M addColumn(UiTreeColumnModel<T> column)
  {
    column.setTreeTable(this);
    return me();
  }

  public T getRoot()
  {
    return getValue();
  }

  public void setRoot(T root)
  {
    setValue(root);
  }

  @Override
  public void setSelection(T newSelection)
  {
    if (selection != newSelection)
    {
      selection = newSelection;
      selectionChanged();
    }
  }

  @Override
  public T getSelection()
  {
    return selection;
  }

  private void selectionChanged()
  {
    sendEvent(new SelectionChangeEvent(this));
  }

  @Override
  public M withDefaultValue(T defaultValue)
  {
    return super.withDefaultValue(defaultValue);
  }

  public Function<T, T> getParentSupplier()
  {
    return parentSupplier;
  }

  public Function<T, List<T>> getChildrenSupplier()
  {
    return childrenSupplier;
  }

  /**
   * The parent is looked up on the old node, so parentSupplier must still resolve nodes of the
   * tree as it was before the edit. E.g. editing B in R→A→B: A is rebuilt as A' holding B', then R
   * as R' holding A', and since R has no parent, R' is set as the root.
   */
  void replaceNode(T oldNode, T newNode)
  {
    T parent = parentSupplier.apply(oldNode);
    if (parent == null)
    {
      setRoot(newNode);
    }
    else
    {
      replaceChildNodeRecursive(parent, oldNode, newNode);
    }
  }

  /**
   * Mutually recursive with replaceNode; each call climbs one level toward the root.
   */
  private void replaceChildNodeRecursive(T oldParent, T oldChildNode, T newChildNode)
  {
    ReplaceChild<T> replaceChildRequest = new ReplaceChild<>(oldParent, oldChildNode, newChildNode);
    T updatedParentNode = replaceChildModifier.apply(replaceChildRequest);
    replaceNode(oldParent, updatedParentNode);
  }

  public static class ReplaceChild<T>
  {
    private final T oldParent;
    private final T oldChildNode;
    private final T newChildNode;

    public ReplaceChild(T oldParent, T oldChildNode, T newChildNode)
    {
      this.oldParent = oldParent;
      this.oldChildNode = oldChildNode;
      this.newChildNode = newChildNode;
    }

    public T getOldParent()
    {
      return oldParent;
    }

    public T getOldNode()
    {
      return oldChildNode;
    }

    public T getNewNode()
    {
      return newChildNode;
    }
  }
}
