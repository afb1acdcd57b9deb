// Stand-in for the maker's shared library: the start-up splash window.
package research.ch.cern.unicos.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public final class SplashScreen extends JWindow implements Runnable {
  private static final long serialVersionUID = 1L;
  private static SplashScreen splash;
  private final JLabel label = new JLabel(" ", JLabel.CENTER);
  private final JProgressBar bar = new JProgressBar(0, 100);

  private SplashScreen() {
    label.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
    getContentPane().add(label, BorderLayout.CENTER);
    getContentPane().add(bar, BorderLayout.SOUTH);
  }

  public static synchronized SplashScreen getSplashScreen() {
    if (splash == null) {
      splash = new SplashScreen();
    }
    return splash;
  }

  public void setText(String text) {
    label.setText(text);
  }

  @Override
  public void run() {
    pack();
    setLocationRelativeTo(null);
  }

  /** Does nothing until the splash exists; hides it at 100. */
  public static void setProgress(int value) {
    SplashScreen s = splash;
    if (s != null) {
      SwingUtilities.invokeLater(() -> {
        s.bar.setValue(value);
        if (value >= 100) {
          s.setVisible(false);
          s.dispose();
        }
      });
    }
  }
}
