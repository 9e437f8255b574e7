/*
 * Collects SWT and workbench helpers: GTK 3 detection, finding a usable shell on the UI thread,
 * file-modify checks through a shared UIModifiableChecker, icon lookup, and recursive read-only
 * marking of control trees. makeReadonly walks the whole tree from getAllChildren and changes each
 * leaf by its widget type. Controls can opt out through the NEVER_READONLY data key.
 */
package ch.veltavan.swt;

import ch.veltavan.eclipse.util.IModifiableChecker;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * Utilities for global SWT context.
 */
@SuppressWarnings("restriction")
public class SwtUtil
{
  /**
   * Data key on a Control; makeReadonly skips a control whose data under this key is the
   * Boolean.TRUE instance, since the check uses identity.
   */
  private static final String NEVER_READONLY = "ch.veltavan.ivy.never.readonly";

  /**
   * One shared instance backs canModify, while getUIModifiableChecker hands out a new instance on
   * each call.
   */
  private static final IModifiableChecker UI_MODIFIABLE_CHECKER = new UIModifiableChecker();

  public static boolean isGtk3()
  {
    if (!"gtk".equals(SWT.getPlatform()))
    {
      return false;
    }

    // This system property only exists when SWT runs on GTK; blank or missing means false.
    var gtkVersion = System.getProperty("org.eclipse.swt.internal.gtk.version");
    if (StringUtils.isBlank(gtkVersion))
    {
      return false;
    }

    // Only the first character is parsed, e.g. "3.24.20" gives "3" and true; a non-digit first
    // character lands in the catch and gives false.
    String majorRaw = gtkVersion.substring(0, 1);
    try
    {
      var gtkMajor = Integer.parseInt(majorRaw);
      if (gtkMajor == 3)
      {
        return true;
      }
      return false;
    }
    catch (NumberFormatException ex)
    {
      return false;
    }
  }

  public static Shell getShell()
  {
    final Shell[] shellStore = new Shell[1];

    // getCurrent is non-null only on a UI thread; elsewhere the default display is used.
    final Display defDispl = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();

    // syncExec runs the lookup on the UI thread and waits for it; the one-element array lets the
    // lambda hand back its result. Without an active shell the first open shell is taken, and null
    // is returned if there are none.
    defDispl.syncExec( () -> {
      shellStore[0] = defDispl.getActiveShell();

      if (shellStore[0] == null)
      {
        shellStore[0] = defDispl.getShells().length > 0 ? defDispl.getShells()[0] : null;
      }
    });

    return shellStore[0];
  }

  public static IModifiableChecker getUIModifiableChecker()
  {
    return new UIModifiableChecker();
  }

  public static boolean canModify(IFile fileToModify, Object context) throws CoreException
  {
    return UI_MODIFIABLE_CHECKER.canModify(fileToModify, context);
  }

  public static ImageDescriptor getEclipseStandardIconImageDescriptor(String imageKey)
  {
    return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(imageKey);
  }

  public static ImageDescriptor getPluginIconImage(String imagePath)
  {
    // The path is split at its first '/': "org.eclipse.ui/icons/x.png" gives plugin id
    // "org.eclipse.ui" and icon path "icons/x.png". A missing slash or a length under 3 is
    // rejected.
    if (imagePath == null || imagePath.length() < 3 || imagePath.indexOf('/') < 0)
    {
      throw new IllegalArgumentException("imagePath must must be of the following form: [pluginId/imagePath].");
    }

    String pluginId = imagePath.substring(0, imagePath.indexOf('/'));
    String iconPath = imagePath.substring(imagePath.indexOf('/') + 1);
    Bundle bundle = Platform.getBundle(pluginId);
    if (bundle == null)
    {
      throw new IllegalArgumentException("Could not load bundle " + pluginId + " of image " + imagePath);
    }

    // A bundle that exists but has no image at that path yields null, not an exception.
    return ResourceLocator.imageDescriptorFromBundle(pluginId, iconPath).orElse(null);
  }

  public static void makeReadonly(Control c, boolean readOnly)
  {
    // Passing false returns at once; controls that are already disabled are not enabled again.
    if (!readOnly)
    {
      return;
    }

    // getAllChildren includes the composite itself and each nested composite, so every control in
    // the tree reaches the single-control overload.
    if (c instanceof Composite)
    {
      java.util.List<Control> children = getAllChildren((Composite)c);
      for (Control child : children)
      {
        makeReadonly(child);
      }
    }
    else
    {
      makeReadonly(c);
    }
  }

  /**
   * Returns whether the control was changed. Combos, spinners, toolbars and buttons are disabled;
   * Text is made non-editable instead, so its content can still be selected and copied.
   */
  private static boolean makeReadonly(Control c)
  {
    if (c.getData(NEVER_READONLY) == Boolean.TRUE)
    {
      return false;
    }
    if (c instanceof Combo || c instanceof CCombo || c instanceof Spinner || c instanceof ToolBar
            || c instanceof Button)
    {
      c.setEnabled(false);
      return true;
    }
    else if (c instanceof Text)
    {
      ((Text)c).setEditable(false);
      return true;
    }
    return false;
  }

  public static java.util.List<Control> getAllChildren(Composite c)
  {
    return getAllChildren(new ArrayList<Control>(), c);
  }

  /**
   * Depth-first and pre-order: each composite is added before its children, all into the one
   * accumulator list.
   */
  private static java.util.List<Control> getAllChildren(java.util.List<Control> childrenList, Composite c)
  {
    childrenList.add(c);
    for (Control child : c.getChildren())
    {
      if (child instanceof Composite)
      {
        getAllChildren(childrenList, (Composite)child);
      }
      else
      {
        childrenList.add(child);
      }
    }
    return childrenList;
  }

}
