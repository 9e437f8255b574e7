/*
 * Holds, in final fields, the titles, description, optional validator and initial value that
 * configure an element wizard page.
 */
package ch.veltavan.swt.wizard;

import ch.veltavan.validation.IValidator;

public class PageSettings 
{
  public final String title;
  public final String textFieldTitle;
  public final String description;
  public final IValidator validator;
  public final String initialValue;

  public PageSettings(String title, String textFieldTitle, String description, IValidator validator, String initialValue) 
  {
    this.title = title;
    this.textFieldTitle = textFieldTitle;
    this.description = description;
    this.validator = validator;
    // A null initial value becomes an empty string, so the page can always put it into its text
    // field.
    this.initialValue = initialValue == null ? "" : initialValue;
  }

}
