/*
 * Declares an empty public class with no fields or methods.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

public class DataBindingTriggerClass {
}
