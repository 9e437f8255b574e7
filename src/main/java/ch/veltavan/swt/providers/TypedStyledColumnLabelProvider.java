package ch.veltavan.swt.providers;

import ch.veltavan.swt.editors.TypedCellEditSupport;
import ch.veltavan.swt.table.Mutability;
import ch.veltavan.validation.IValidator;
import ch.veltavan.validation.ValidationResult;

import java.util.Arrays;
import java.util.function.Function;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Offer methods that are fully typed with generics, for convenience.
 * Creates styled labels with validation error hints depending on the mutability
 * of the table data model: If a cell editor is present
 * that performs validation, the table is not mutable nor is it
 * responsible for handling validation messages. In that case, the label
 * provider will perform the validation itself and display any validation error.
 *
 * <p>
 * A validator function is supported. If any function is set on-demand, it
 * will receive call for all validations instead of {@link ICellEditorValidator validator}
 * of the cell editor.<br/>
 * Have a look at {@link ValidationPreferences}, as they apply by default.
 * </p>
 *
 * @param <T> the (immutable) model type
 */
public class TypedStyledColumnLabelProvider<T> extends StyledCellLabelProvider implements ILabelProvider
{
  private Function<T, String> textProvider;
  private Function<T, Font> fontProvider;
  private Function<T, Image> imageProvider;
  private Function<T, String> toolTipProvider;

  private TypedCellEditSupport<T> editSupport;
  private Function<T, ValidationResult> validator;

  private final Mutability dataMutability;

  /**
   * Create a new LabelProvider that handles edit and validation lifecycle
   *
   * @param dataMutability
   */
  public TypedStyledColumnLabelProvider(Mutability dataMutability)
  {
    this.dataMutability = dataMutability;
  }

  /**
   *
   * @param provider
   * @return this for chaining
   */
  public TypedStyledColumnLabelProvider<T> withTextProvider(Function<T, String> provider)
  {
    this.textProvider = provider;
    return this;
  }

  /**
   *
   * @param provider
   * @return this for chaining
   */
  public TypedStyledColumnLabelProvider<T> withImageProvider(Function<T, Image> provider)
  {
    this.imageProvider = provider;
    return this;
  }

  /**
   * @param provider
   * @return this for chaining
   */
  public TypedStyledColumnLabelProvider<T> withToolTipProvider(Function<T, String> provider)
  {
    this.toolTipProvider = provider;
    return this;
  }

  /**
   * @param editingSupport
   * @return this for chaining
   */
  public TypedStyledColumnLabelProvider<T> withEditingSupport(TypedCellEditSupport<T> editingSupport)
  {
    this.editSupport = editingSupport;
    return this;
  }

  @Override
  public void update(ViewerCell cell)
  {
    var element = cell.getElement();

    var text = getText(element);
    var font = getFont(element);
    if (font != null)
    {
      cell.setFont(font);
    }

    cell.setText(text);
    // Validation styling applies only when there is text; with null text the cell's earlier style
    // ranges are left as they were.
    if (text != null)
    {
      var oldStyleRanges = cell.getStyleRanges();
      var result = this.isValid(element, text);
      // The converter returns null for a successful result, so setting it clears underlines left
      // from an earlier error.
      var newStyleRanges = new ValidationResultConverter(text, result).toStyleRanges();
      cell.setStyleRanges(newStyleRanges);
  
      // The text reset runs only when the styles really changed. For example, an underline over
      // 0..5 vanishing after a fix makes the arrays differ, so the cell is redrawn.
      if (cell.getText().equals(text) && !Arrays.equals(oldStyleRanges, newStyleRanges))
      {
        cell.setText(""); // cell.setStyleRanges alone does not trigger repaint
        cell.setText(text);
      }
    }

    cell.setImage(this.getImage(element));
  }

  /**
   * The order decides which rule wins: an explicit validator always wins, MUTABLE data skips
   * cell-editor validation, and only then is the editor's own validator used.
   */
  private ValidationResult isValid(Object element, Object value)
  {
    if (this.validator != null)
    {
      return this.validator.apply(this.cast(element));
    }

    // For MUTABLE data the label provider does no cell-editor validation and reports success.
    if (this.dataMutability == Mutability.MUTABLE)
    {
      return ValidationResult.SUCCESS;
    }

    CellEditor editor = this.getCellEditorOf(element);
    if (editor == null)
    {
      return ValidationResult.SUCCESS;
    }

    ICellEditorValidator cellEditorValidator = editor.getValidator();
    if (cellEditorValidator == null)
    {
      return ValidationResult.SUCCESS;
    }
    if (cellEditorValidator instanceof IValidator)
    {
      // The value comes from update as the displayed text, so the String cast holds for calls from
      // there.
      return ((IValidator<String>)cellEditorValidator).validateValue((String)value);
    }
    // still support old custom validators
    String message = cellEditorValidator.isValid(value);

    if (message == null)
    {
      return ValidationResult.SUCCESS;
    }

    // A plain validator message marks the whole text: for "abc" the error starts at 0 with length
    // 3.
    return ValidationResult.error(message, 0, value.toString().length());
  }

  private CellEditor getCellEditorOf(Object element)
  {
    if (editSupport != null)
    {
      return editSupport.getCellEditor(element);
    }

    return null;
  }

  @SuppressWarnings("unchecked")
  private T cast(Object element)
  {
    // Under IMMUTABLE the element is a row wrapper and is unwrapped to the model value. Under
    // MUTABLE it is passed through as is.
    return this.dataMutability.toData(element);
  }

  @Override
  public String getText(Object element)
  {
    // A null element or no provider gives null, so no text is set.
    if (element != null && textProvider != null)
    {
      return textProvider.apply(cast(element));
    }
    return null;
  }

  @Override
  public Image getImage(Object element)
  {
    if (element != null && imageProvider != null)
    {
      return imageProvider.apply(cast(element));
    }
    return null;
  }

  @Override
  public String getToolTipText(Object element)
  {
    if(element != null && toolTipProvider != null)
    {
      return toolTipProvider.apply(cast(element));
    }
    return null;
  }

  /**
   * Sets the font of the label as provided by this methods, if not empty
   *
   * @param element
   * @return if not null, will be used as the font for the provided cell
   */
  private Font getFont(Object element)
  {
    if(element != null && fontProvider != null)
    {
      return fontProvider.apply(cast(element));
    }
    return null;
  }

}
