/*
 * Fixes the decorator resolver's type to SWT images and adds nothing else.
 */
package ch.veltavan.swt.icons.decorator;

import ch.veltavan.ivy.icon.decorator.DecoratorResolver;

import org.eclipse.swt.graphics.Image;

public abstract class DecoratorImageResolver extends DecoratorResolver<Image>
{
}
