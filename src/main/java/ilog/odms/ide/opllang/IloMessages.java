/*
 * Holds the plugin's user-visible message texts as public static String fields. The static
 * initializer has NLS fill each field from the properties bundle named by BUNDLE_NAME, matching
 * bundle keys to field names. The values are therefore ready as soon as the class is first loaded,
 * and the private constructor keeps the class from being instantiated.
 */
package ilog.odms.ide.opllang;

import org.eclipse.osgi.util.NLS;

/**
 * Messages class
 */
public class IloMessages extends NLS {

    /**
     * Base name of the properties bundle, resolved in this package; NLS also looks up
     * locale-specific variants of it.
     */
    private static final String BUNDLE_NAME = "ilog.odms.ide.opllang.messages"; //$NON-NLS-1$

    /**
     * Each field name must equal a key in the bundle, so renaming a field without renaming its key
     * leaves it without its text.
     */
    public static String IloOplLangPlugin_missingCplex;
    public static String IloOplLangPlugin_missingOpl;
    public static String IloAbstractRunShell_commentLog;
    public static String IloAbstractRunShell_prepareModel;
    public static String IloAbstractRunShell_solveModel;
    public static String IloAbstractRunShell_browseModel;
    public static String IloAbstractRunShell_debugAndBrowse;
    public static String IloAbstractRunShell_debug;
    public static String IloAbstractRunShell_browse;
    public static String IloAbstractRunShell_run;
    public static String IloAbstractRunShell_feasibleFound;
    public static String IloAbstractRunShell_getConflicts;
    public static String IloAbstractRunShell_getProfile;
    public static String IloAbstractRunShell_getRelexations;
    public static String IloAbstractRunShell_solutionFound;
    public static String IloAbstractRunShell_poolSolutionsFound;
    public static String IloAbstractRunShell_defaultExportName;
    public static String IloOplRunConfigRunner_mainFailed;
    public static String IloOplRunConfigRunner_mainSucceeded;
    public static String bridge_reducedcost;
    public static String bridge_sensitivityrange;
    public static String bridge_slack;
    public static String bridge_dual;
    public static String bridge_constraint;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, IloMessages.class);
    }

    private IloMessages() {
    }
}
