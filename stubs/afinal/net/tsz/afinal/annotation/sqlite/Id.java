/*
 * afinal 的替身(stubs/):afinal 没有可用的发布包,这里只写 LogoActivity 和 ImageInfo 用到的成员。
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键字段,column 为列名(空时用字段名)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
	String column() default "";
}
