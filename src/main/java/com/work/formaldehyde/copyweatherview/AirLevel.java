package com.work.formaldehyde.copyweatherview;

// 核心功能：
// 1. 定义了空气质量等级的枚举类，表示不同级别的空气质量状况
// 2. 包含六个等级：EXCELLENT、GOOD、LIGHT、MIDDLE、HIGH和POISONOUS
// 3. 简洁的枚举实现，没有额外的构造器、方法或字段

/**
 * 空气质量等级
 */
public enum AirLevel {
    /**
     * ordinal() follows this order, from EXCELLENT at 0 to POISONOUS at 5.
     */
    EXCELLENT, GOOD, LIGHT, MIDDLE, HIGH, POISONOUS
}
