package ilog.odms.ide.opllang.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to suppress warnings about deprecated code which you
 * choose to include. You can specify specific warnings to ignore, or ignore all
 * warnings about the code.
 * <p>
 * For example to suppress warning on use of a deprecated method called
 * <code>getFoo</code> for a class called <code>MyClass</code> this annotation
 * may be used in the following way;
 * </p>
 * <pre>
 * &#064;NoWarning("MyClass.getFoo")
 * </pre>
 * <p>
 * This annotation may be applied to classes, method and constructors. If it is
 * applied to a class it affects the entire class. Otherwise it affects only the
 * element to which it is applied.
 * </p>
 * <p>
 * To suppress all warnings the "all" keyword may be used. For example if we
 * wished to suppress all deprecated warnings in the class <code>MyClass</code>
 * we might do:
 * </p>
 * <pre>
 * &#064;NoWarning("all")
 * </pre>
 * <p>
 * The warnings suppressed by this annotation are only in the <strong>
 * OPL Language Development Tools</strong> so compilations in other tools will
 * still receive them (e.g. javac, JDT compile).<br>
 * Marking a piece of code with this annotation does not suppresses further
 * compilation of that code which needs to be aware that it uses deprecated
 * elements.
 * </p>
 * 
 *
 */
@Target(value = { ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR })
@Retention(value = RetentionPolicy.CLASS)
public @interface NoWarning {
	/**
	 * Values specified to this annotation can either be the keyword "all" or
	 * they must be names of deprecated items to suppress warnings on. The names
	 * need to be in the following format;
	 * <pre>className.memberName</pre>. For example if the method 
	 * <code>foo</code> is deprecated in the class <code>MyClass</code> then 
	 * the name would need to be <code>MyClass.foo</code>. For overloaded
	 * methods all overloaded methods would be considered deprecated. If only 
	 * one method has been deprecated only specify that one.
	 * @return deprecated elements.
	 */
	String[] value();
}
