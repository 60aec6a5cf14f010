/*
 * Second Kotlin property reference for javaClass, behaving like JavaClassPropertyRef: get casts
 * the receiver to WavExportTask and returns its runtime Java class.
 */
package com.quavovo.hsing.agora;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.reflect.KProperty1;

final class JavaClassPropertyRefAlt extends PropertyReference1Impl {
    public static final KProperty1 INSTANCE = new JavaClassPropertyRefAlt();

    @Override
    public Object get(Object receiver) {
        return JvmClassMappingKt.getJavaClass((WavExportTask) receiver);
    }

    JavaClassPropertyRefAlt() {
        super(JvmClassMappingKt.class, "javaClass", "getJavaClass(Ljava/lang/Object;)Ljava/lang/Class;", 1);
    }
}
