/*
 * Kotlin property reference object for the javaClass extension; its get returns the runtime Java
 * class of a WavExportTask receiver through JvmClassMappingKt.getJavaClass.
 */
package com.quavovo.hsing.agora;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.reflect.KProperty1;

final class JavaClassPropertyRef extends PropertyReference1Impl {
    public static final KProperty1 INSTANCE = new JavaClassPropertyRef();

    @Override
    public Object get(Object receiver) {
        return JvmClassMappingKt.getJavaClass((WavExportTask) receiver);
    }

    JavaClassPropertyRef() {
        super(JvmClassMappingKt.class, "javaClass", "getJavaClass(Ljava/lang/Object;)Ljava/lang/Class;", 1);
    }
}
