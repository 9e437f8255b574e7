/*
 * A demo program that binds a text field, a check box and a one-column editable table to models
 * whose getters and setters read and write three static fields. After RootTestShell.run returns
 * when the window is closed, it prints those fields, showing what the bindings wrote back.
 */
package ch.veltavan.example;

import ch.veltavan.swt.shell.RootTestShell;
import ch.veltavan.swt.table.TableComposite;
import ch.veltavan.ui.model.UiCheckboxModel;
import ch.veltavan.ui.model.UiTableColumnModel;
import ch.veltavan.ui.model.UiTableModel;
import ch.veltavan.ui.model.UiTextModel;
import ch.veltavan.ui.model.swt.SwtBinder;
import ch.veltavan.ui.model.swt.SwtTableColumnModelBinder;
import ch.veltavan.ui.model.swt.SwtTableModelBinder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Example: widgets bound to UI models; the model values are printed when the window closes.
 */
public class ModelBindingExample
{
  private static String name = "Hans";
  private static boolean subscribed = true;
  /**
   * The ArrayList copy keeps the starting list changeable, which List.of alone is not.
   */
  private static List<String> cities = new ArrayList<>(List.of("Zug", "Bern"));

  public static void main(String[] args)
  {
    RootTestShell.run(shell -> {
      Composite form = new Composite(shell, SWT.NONE);
      form.setLayout(new GridLayout());
      SwtBinder binder = new SwtBinder();
      // The getter and setter lambdas route the model straight to the static field, so the final
      // print shows what the widget wrote.
      UiTextModel nameModel = new UiTextModel(() -> name, value -> name = value);
      binder.bind(nameModel).to(new Text(form, SWT.BORDER));

      UiCheckboxModel subscribedModel = new UiCheckboxModel(() -> subscribed, value -> subscribed = value);
      Button checkbox = new Button(form, SWT.CHECK);
      checkbox.setText("subscribed");
      binder.bind(subscribedModel).to(checkbox);

      UiTableModel<String> citiesModel = new UiTableModel<String>(() -> cities, rows -> cities = rows)
          .withNewRowSupplier(() -> "");
      // The column shows each string as itself and takes the edited value as the row's new value.
      UiTableColumnModel<String> cityColumn = new UiTableColumnModel<>(city -> city, edit -> edit.getNewValue());
      citiesModel.addColumn(cityColumn);
      TableComposite<String> table = new TableComposite<String>(form, SWT.NONE).withActionBar();
      table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      new SwtTableColumnModelBinder<>(cityColumn).withCellEditor(table.createTextCellEditor())
          .to(table.addColumn("city", new ColumnWeightData(1, true)));
      new SwtTableModelBinder.SwtTableCompositeBinder<>(citiesModel).toUpdatable(table);
      // run ignores the returned form; the shell's fill layout sizes it.
      return form;
    });
    System.out.println("name=" + name + " subscribed=" + subscribed + " cities=" + cities);
  }
}
