/*
 * Checks the SWT helpers against real widgets on the shared display. It covers shell lookup from
 * the UI thread and from a worker, the controls getAllChildren returns, which controls
 * makeReadonly locks, and how the selection helpers treat structured, other and null selections.
 * It also checks on which thread and in which order the SwtRunnable calls run their work, and the
 * argument checks of the workbench calls.
 */
package ch.veltavan.swt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.veltavan.awt.swt.SwtRunnable;
import ch.veltavan.swt.dialogs.SwtCommonDialogs;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.jupiter.api.Test;

/**
 * SwtUtil, SwtSelectionUtil, SwtRunnable, and the argument checks of the calls that need a
 * workbench.
 */
class SwtUtilTest extends SwtTestSupport
{
  @Test
  void shellLookupReadOnlyAndChildren() throws Exception
  {
    assertTrue(SwtUtil.isGtk3());
    shell.open();
    assertSame(shell, SwtUtil.getShell());
    AtomicReference<Shell> fromOtherThread = new AtomicReference<>();
    // getShell is expected to return the same shell on a worker thread, while waitUntil keeps the
    // UI thread dispatching events until the worker has an answer.
    Thread other = new Thread(() -> fromOtherThread.set(SwtUtil.getShell()));
    other.start();
    assertTrue(waitUntil(() -> fromOtherThread.get() != null));
    assertSame(shell, fromOtherThread.get());

    Composite composite = new Composite(shell, SWT.NONE);
    Text text = new Text(composite, SWT.NONE);
    Composite inner = new Composite(composite, SWT.NONE);
    Button button = new Button(inner, SWT.CHECK);
    Button kept = new Button(inner, SWT.PUSH);
    kept.setData("ch.veltavan.ivy.never.readonly", Boolean.TRUE);
    Label label = new Label(inner, SWT.NONE);
    // The parent itself is the first entry, followed by all its descendants, not only its direct
    // children.
    assertEquals(List.<Control>of(composite, text, inner, button, kept, label), SwtUtil.getAllChildren(composite));

    // With false nothing is locked, so the text stays editable.
    SwtUtil.makeReadonly(composite, false);
    assertTrue(text.getEditable());
    // With true, texts become non-editable but stay enabled, buttons are disabled unless they
    // carry the never-readonly data key, and labels are left as they are.
    SwtUtil.makeReadonly(composite, true);
    assertFalse(text.getEditable());
    assertTrue(text.isEnabled());
    assertFalse(button.isEnabled());
    assertTrue(kept.isEnabled());
    assertTrue(label.isEnabled());
  }

  @Test
  void selectionUtilReadsStructuredSelections()
  {
    var selection = new StructuredSelection(List.of("a", "b"));
    assertEquals("a", SwtSelectionUtil.getFirstElement(selection));
    assertEquals(List.of("a", "b"), SwtSelectionUtil.getSelectedElements(selection));
    assertFalse(SwtSelectionUtil.containsOneElement(selection));
    assertTrue(SwtSelectionUtil.containsOneElement(new StructuredSelection("a")));
    // A null selection counts as empty, and a selection that is not structured (the lambda is an
    // ISelection whose isEmpty answers false) yields null and an empty list rather than an error.
    assertTrue(SwtSelectionUtil.isEmpty(null));
    assertNull(SwtSelectionUtil.getFirstElement(() -> false));
    assertTrue(SwtSelectionUtil.getSelectedElements(() -> false).isEmpty());
  }

  @Test
  void runnablesRunOnTheUiThreadFromAnyThread() throws Exception
  {
    Thread uiThread = Thread.currentThread();
    List<String> runs = new ArrayList<>();
    // On the UI thread, execNowOrAsync runs at once while execAsync only queues its work, which
    // the check before flush tells apart.
    SwtRunnable.execNowOrAsync(() -> runs.add("now"));
    SwtRunnable.execAsync(() -> runs.add("async"));
    assertEquals(List.of("now"), runs, "async runs later");
    flush();
    assertEquals(List.of("now", "async"), runs);

    AtomicReference<String> result = new AtomicReference<>();
    // From a worker, execSync and getSync run their work on the UI thread and return afterwards,
    // so the entries land in order and each flag reads true.
    Thread worker = new Thread(() -> {
      SwtRunnable.execSync(() -> runs.add("sync on ui " + (Thread.currentThread() == uiThread)));
      result.set(SwtRunnable.getSync(() -> "value from " + (Thread.currentThread() == uiThread)));
      SwtRunnable.execNowOrAsync(() -> runs.add("later on ui " + (Thread.currentThread() == uiThread)));
    });
    worker.start();
    // The main thread must keep dispatching here, or the worker's sync calls could not be served
    // by the UI thread.
    assertTrue(waitUntil(() -> runs.size() == 4));
    assertEquals("value from true", result.get());
    assertEquals(List.of("now", "async", "sync on ui true", "later on ui true"), runs);
  }

  @Test
  void workbenchCallsCheckTheirArguments()
  {
    // A null path, a short path and a path without a slash are each rejected.
    for (String path : new String[] {null, "ab", "no-slash-here"})
    {
      assertThrows(IllegalArgumentException.class, () -> SwtUtil.getPluginIconImage(path));
    }
    // The null-check messages name the missing argument; the proxy page answers null to every
    // call, so only the null file is wrong in the second call.
    NullPointerException noPage = assertThrows(NullPointerException.class,
        () -> SwtCommonDialogs.openEditor(null, new File("x.txt")));
    assertTrue(noPage.getMessage().contains("activePage"));
    IWorkbenchPage page = (IWorkbenchPage) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {IWorkbenchPage.class}, (proxy, method, args) -> null);
    NullPointerException noFile = assertThrows(NullPointerException.class, () -> SwtCommonDialogs.openEditor(page, null));
    assertTrue(noFile.getMessage().contains("fileToOpen"));
  }
}
